package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// One JSON file per record beside its photo in <files>/intruders/, so that the lock screen's process
// and the app's process can both add to it.
public class IntruderRepository {
    public final File dir;

    public IntruderRepository(Context context) {
        dir = new File(context.getFilesDir(), "intruders");
    }

    public File newPhotoFile(long time) {
        dir.mkdirs();
        return new File(dir, time + ".jpg");
    }

    public void add(IntruderRecord record) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("time", record.time);
        json.put("packageName", record.packageName);
        json.put("activityName", record.activityName);
        json.put("lockType", record.lockType);
        json.put("photoPath", record.photoPath);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, record.time + ".json"));
        try {
            out.write(json.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    // newest first
    public List<IntruderRecord> list() {
        List<IntruderRecord> records = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return records;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".json")) {
                continue;
            }
            try {
                byte[] data = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(data);
                } finally {
                    in.close();
                }
                JSONObject json = new JSONObject(new String(data, "UTF-8"));
                IntruderRecord record = new IntruderRecord();
                record.time = json.getLong("time");
                record.packageName = json.optString("packageName", null);
                record.activityName = json.optString("activityName", null);
                record.lockType = json.optInt("lockType");
                record.photoPath = json.optString("photoPath", null);
                records.add(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(records, new Comparator<IntruderRecord>() {
            @Override
            public int compare(IntruderRecord a, IntruderRecord b) {
                return Long.compare(b.time, a.time);
            }
        });
        return records;
    }

    public boolean delete(IntruderRecord record) {
        if (record.photoPath != null) {
            new File(record.photoPath).delete();
        }
        return new File(dir, record.time + ".json").delete();
    }

    public boolean deleteAll() {
        boolean deleted = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleted &= file.delete();
            }
        }
        return deleted;
    }
}
