// Stand-in for the Firebase Realtime Database (not served): one node of the answer.
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) children.add(new DataSnapshot(e));
        } else if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) children.add(new DataSnapshot(e.getValue()));
        }
        return children;
    }

    public Object getValue() {
        if (value.isJsonNull()) return null;
        // Objects, arrays give JSON text; Firebase gives Map or List.
        if (!value.isJsonPrimitive()) return value.toString();
        JsonPrimitive p = value.getAsJsonPrimitive();
        // Numbers aren't Firebase's Long or Double.
        return p.isString() ? p.getAsString() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsNumber();
    }
}
