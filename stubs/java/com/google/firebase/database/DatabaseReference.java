// Stand-in for the Firebase Realtime Database (not served): GETs <database url>/<path>.json and
// hands the answer to the listener on the main thread; a failed request reaches onCancelled.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String url;

    DatabaseReference(String url) {
        this.url = url;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (Reader reader = new InputStreamReader(new URL(url + ".json").openStream(), StandardCharsets.UTF_8)) {
                final JsonElement value = JsonParser.parseReader(reader);
                main.post(() -> listener.onDataChange(new DataSnapshot(value)));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onCancelled(new DatabaseError()));
            }
        }).start();
    }
}
