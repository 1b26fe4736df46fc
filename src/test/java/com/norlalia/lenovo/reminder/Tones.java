package com.norlalia.lenovo.reminder;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's media store holds no tones: this one holds two notification tones (ids 1, 2) and two
 * alarm tones (ids 3, 4) on the internal volume, for RingtoneManager to list and Ringtone to name.
 */
public class Tones extends ContentProvider {

    static final String[] TITLES = {"Chime", "Ping", "Dawn", "Bell"};

    /** Serves the tones, lets the host's MediaPlayer play each of them and turns the volume up. */
    static void install() {
        Robolectric.setupContentProvider(Tones.class, MediaStore.AUTHORITY);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (int stream : new int[] {AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_ALARM}) {
            audio.setStreamVolume(stream, audio.getStreamMaxVolume(stream), 0);
        }
        for (int id = 1; id <= TITLES.length; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri(id)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    static Uri uri(int id) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
            return cursor;
        }
        long id = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        // A list asks for one kind of tone, a single tone for its id.
        boolean alarms = selection != null && selection.contains("is_alarm");
        for (int i = 1; i <= TITLES.length; i++) {
            if (id == -1 ? alarms == (i > 2) : id == i) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = projection[c].equals(MediaStore.Audio.Media._ID) ? (Object) i : TITLES[i - 1];
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
