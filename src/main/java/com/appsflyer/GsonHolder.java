/*
 * One static Gson, built once when the class loads and shared by every caller of getGson. Its
 * naming strategy picks each field's JSON name from annotations.
 */
package com.appsflyer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;

/** Holds the one Gson the app reads and writes JSON with, naming fields by their JsonField value. */
public class GsonHolder {
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    String name = null;
                    // Two JsonField annotations are honoured; when a field carries both, the
                    // app.json one wins.
                    app.json.JsonField json = f.getAnnotation(app.json.JsonField.class);
                    app.annotation.JsonField annotation = f.getAnnotation(app.annotation.JsonField.class);
                    if (json != null) {
                        name = json.value();
                    } else if (annotation != null) {
                        name = annotation.value();
                    }
                    // A null or empty name falls back to the Java field name, so a field named
                    // rate with an empty JsonField value is still written as rate.
                    return name == null || name.isEmpty() ? f.getName() : name;
                }
            })
            .create();

    public static Gson getGson() {
        return GSON;
    }
}
