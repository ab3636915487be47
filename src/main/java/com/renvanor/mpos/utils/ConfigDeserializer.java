/*
 * Reshapes JSON derived from XML so that it matches the AppConfig entity tree, then has a plain
 * Gson bind the result. deserialize strips single-key wrapper objects until it reaches an object
 * that holds a config key, and wraps the body under config when it finds none. align then walks
 * the JSON and the Java types side by side through reflection, deciding per field how keys match,
 * how lists unwrap and when empty text is dropped. findKey and hasField supply the
 * case-insensitive name matching, and rawClass reduces generic types to classes.
 */
package com.renvanor.mpos.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.renvanor.mpos.entities.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * Reads AppConfig from the JSON that org.json.XML makes of the configuration XML. That JSON is
 * shaped by the XML, not by the entities, so before Gson binds it this aligns it with the
 * entity fields: the root element is unwrapped down to the config, element names match field
 * names ignoring case, a list element may wrap its items and may hold a single item (XML gives
 * an object then, not an array), and an empty element counts as absent for non-text fields.
 */
public class ConfigDeserializer implements JsonDeserializer<AppConfig> {

    @Override
    public AppConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonElement body = json;
        // Descends through objects with exactly one key: {"root":{"settings":{"config":{..}}}}
        // stops at the object holding config, and a single-key object whose value is not an object
        // ends the descent.
        while (body.isJsonObject() && findKey(body.getAsJsonObject(), "config") == null
                && body.getAsJsonObject().size() == 1) {
            JsonElement inner = body.getAsJsonObject().entrySet().iterator().next().getValue();
            if (!inner.isJsonObject()) {
                break;
            }
            body = inner;
        }
        // When no config key was reached, the remaining object is taken as the config contents
        // itself and wrapped under that key.
        if (body.isJsonObject() && findKey(body.getAsJsonObject(), "config") == null) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("config", body);
            body = wrapper;
        }
        // A new Gson without this deserializer registered binds the aligned tree, so this adapter
        // is not entered again.
        return new Gson().fromJson(align(body, AppConfig.class), AppConfig.class);
    }

    /**
     * Builds a new tree shaped for type; the input tree is not modified, and primitives and nulls
     * are returned as they are.
     */
    private static JsonElement align(JsonElement json, Type type) {
        Class<?> raw = rawClass(type);
        if (json.isJsonNull()) {
            return json;
        }
        // An empty string becomes null for every target but String, so an empty numeric element no
        // longer fails to parse as a number. Gson then leaves a primitive field at its default and
        // sets other fields to null.
        if (json.isJsonPrimitive() && raw != String.class && json.getAsJsonPrimitive().isString()
                && json.getAsString().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        // A collection always comes out as an array, with each item aligned against the element
        // type, or against Object when the type is not parameterized.
        if (Collection.class.isAssignableFrom(raw)) {
            Type itemType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            JsonElement items = json;
            if (items.isJsonObject() && items.getAsJsonObject().size() == 1) {
                Map.Entry<String, JsonElement> only = items.getAsJsonObject().entrySet().iterator().next();
                // A single-key object is unwrapped when its value is an array (several wrapped
                // items) or when its key is not a field of the item type (one wrapped item). An
                // object whose only key is an item field is kept as one bare item.
                if (only.getValue().isJsonArray() || !hasField(rawClass(itemType), only.getKey())) {
                    items = only.getValue();
                }
            }
            JsonArray aligned = new JsonArray();
            if (items.isJsonArray()) {
                for (JsonElement item : items.getAsJsonArray()) {
                    aligned.add(align(item, itemType));
                }
            } else {
                // A lone non-array value counts as a single item, e.g. {"item":{..}} after
                // unwrapping becomes a one-element array.
                aligned.add(align(items, itemType));
            }
            return aligned;
        }
        // Scalars, maps, untyped values and JSON that is not an object where a bean is expected
        // pass through unchanged for Gson to bind or reject.
        if (!json.isJsonObject() || raw.isPrimitive() || raw == String.class || Map.class.isAssignableFrom(raw)
                || raw == Object.class) {
            return json;
        }
        JsonObject source = json.getAsJsonObject();
        JsonObject aligned = new JsonObject();
        // Visits the class and then its superclasses, skipping static and transient fields as Gson
        // does; source keys that match no field are left out of the output.
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String name = serializedName != null ? serializedName.value() : field.getName();
                String key = findKey(source, name);
                // Output keys use the exact field or SerializedName name, so that Gson's
                // case-sensitive binding finds them. A subclass field wins over a same-named
                // superclass field because the subclass is visited first.
                if (key != null && !aligned.has(name)) {
                    aligned.add(name, align(source.get(key), field.getGenericType()));
                }
            }
        }
        return aligned;
    }

    /**
     * Returns the first key equal to name ignoring case, or null; when keys differ only by case,
     * the object's key order decides.
     */
    private static String findKey(JsonObject object, String name) {
        for (String key : object.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Unlike align, this also counts static and transient fields when deciding whether a key names
     * an item field.
     */
    private static boolean hasField(Class<?> type, String key) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String name = serializedName != null ? serializedName.value() : field.getName();
                if (name.equalsIgnoreCase(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wildcards, type variables and generic arrays fall back to Object.class, which align treats
     * as untyped and passes through.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }
}
