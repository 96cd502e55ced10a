// Stand-in for Play services' ActivityRecognitionResult (served only as an AAR); only the members
// this app calls. The recognition service puts the result in the intent as a parcel (or its bytes),
// and the list of results under the _LIST extra.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;

import java.util.ArrayList;
import java.util.List;

public final class ActivityRecognitionResult implements Parcelable {
    static final String EXTRA_LIST = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT_LIST";

    private final List<DetectedActivity> probableActivities;
    public final long time;
    public final long elapsedRealtime;

    public ActivityRecognitionResult(List<DetectedActivity> activities, long time, long elapsedRealtime) {
        this.probableActivities = activities;
        this.time = time;
        this.elapsedRealtime = elapsedRealtime;
    }

    /** Probable activities, most probable first. */
    public List<DetectedActivity> getProbableActivities() { return probableActivities; }

    /** Results carried in the intent's list extra, or null when there are none. */
    public static List<ActivityRecognitionResult> c(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LIST)) return null;
        ArrayList<ActivityRecognitionResult> list = new ArrayList<>();
        for (Object o : (List<?>) intent.getExtras().get(EXTRA_LIST)) {
            list.add(o instanceof byte[] ? SafeParcelableSerializer.deserializeFromBytes((byte[]) o, CREATOR) : (ActivityRecognitionResult) o);
        }
        return list;
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(probableActivities.size());
        for (DetectedActivity a : probableActivities) { dest.writeInt(a.getType()); dest.writeInt(a.getConfidence()); }
        dest.writeLong(time);
        dest.writeLong(elapsedRealtime);
    }

    public static final Creator<ActivityRecognitionResult> CREATOR = new Creator<ActivityRecognitionResult>() {
        @Override public ActivityRecognitionResult createFromParcel(Parcel in) {
            int size = in.readInt();
            List<DetectedActivity> activities = new ArrayList<>(size);
            for (int i = 0; i < size; i++) activities.add(new DetectedActivity(in.readInt(), in.readInt()));
            return new ActivityRecognitionResult(activities, in.readLong(), in.readLong());
        }

        @Override public ActivityRecognitionResult[] newArray(int size) { return new ActivityRecognitionResult[size]; }
    };
}
