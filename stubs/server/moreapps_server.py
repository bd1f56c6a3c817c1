#!/usr/bin/env python3
"""Stands in for the app maker's more-apps server (not reachable from here).

Answers the app's GETs from a data file (default moreapps.json beside this script): each key is a path
(splash_45/1487, exit_45/1487, privacy.html); "{base}" in an answer becomes this server's own address.
Also takes the first-launch report (first_launch_45/1487?app_name=...) and serves a generated PNG for
every images/<icon>. Usage: python3 stubs/server/moreapps_server.py [--port 8045] [--data FILE]
"""
import argparse
import json
import os
import struct
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def png(name, size=48):
    """A square PNG of one colour taken from the name."""
    colour = zlib.crc32(name.encode()).to_bytes(4, "big")[:3]
    raw = (b"\x00" + colour * size) * size

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        path = url.path.strip("/")
        base = "http://%s/" % self.headers.get("Host", "127.0.0.1:%d" % self.server.server_port)
        with open(self.server.data_file, encoding="utf-8") as f:
            answers = json.load(f)
        if path in answers:
            answer = answers[path]
            if isinstance(answer, str):
                self.reply(200, "text/html", answer.replace("{base}", base))
            else:
                self.reply(200, "application/json", json.dumps(answer).replace("{base}", base))
        elif path.startswith("images/"):
            self.reply(200, "image/png", png(path[len("images/"):]))
        elif path.startswith("first_launch_45/"):
            print("first launch reported by %s" % parse_qs(url.query).get("app_name", ["?"])[0], flush=True)
            self.reply(200, "application/json", '{"status":"ok"}')
        else:
            self.reply(404, "text/plain", "not found")

    def reply(self, code, content_type, body):
        body = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    parser = argparse.ArgumentParser(description="more-apps server stand-in")
    parser.add_argument("--port", type=int, default=8045)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "moreapps.json"))
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.data_file = args.data
    print("more-apps server on http://127.0.0.1:%d/ with %s" % (args.port, args.data), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
