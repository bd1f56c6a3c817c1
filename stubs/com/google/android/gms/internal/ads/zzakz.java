// Stands in for an internal class of play-services-ads (not served): the mediation adapter creator; with no
// mediation here it creates nothing and is only handed to zzve.zzb().
package com.google.android.gms.internal.ads;

public class zzakz {
}
