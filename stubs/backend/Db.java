/*
 * Part of the backend stand-in (see BackendServer): its state, a set of named JSON collections
 * loaded from the seed data files in stubs/backend/data/ (each file's arrays are joined by name)
 * and changed in memory by the calls.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class Db {

    /** The image served for every seeded image URL: a plain grey square. */
    static final byte[] PLACEHOLDER_PNG = placeholder();

    private final JSONObject root = new JSONObject();

    /** Loads every .json file of the folder. */
    public static Db load(String dir) throws IOException {
        Db db = new Db();
        File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                db.merge(JSON.parseObject(BackendServer.readSeed(f.getPath())));
            }
        }
        return db;
    }

    void merge(JSONObject seed) {
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof JSONArray) {
                list(e.getKey()).addAll((JSONArray) e.getValue());
            } else if (e.getValue() instanceof JSONObject && root.get(e.getKey()) instanceof JSONObject) {
                root.getJSONObject(e.getKey()).putAll((JSONObject) e.getValue());
            } else {
                root.put(e.getKey(), e.getValue());
            }
        }
    }

    /** The collection of that name (made empty if it doesn't exist). */
    public JSONArray list(String name) {
        JSONArray list = root.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            root.put(name, list);
        }
        return list;
    }

    /** A named object of the seed (e.g. "pages"), made empty if it doesn't exist. */
    public JSONObject object(String name) {
        JSONObject o = root.getJSONObject(name);
        if (o == null) {
            o = new JSONObject();
            root.put(name, o);
        }
        return o;
    }

    /** The first record whose field equals the value (compared as text), or null. */
    public JSONObject find(String name, String field, Object value) {
        for (Object o : list(name)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) return r;
        }
        return null;
    }

    /** Every record whose field equals the value (compared as text). */
    public JSONArray where(String name, String field, Object value) {
        JSONArray out = new JSONArray();
        for (Object o : list(name)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(r.get(field)).equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    /** One more than the largest value of the field in the collection. */
    public long nextId(String name, String field) {
        long max = 0;
        for (Object o : list(name)) max = Math.max(max, ((JSONObject) o).getLongValue(field));
        return max + 1;
    }

    /** Adds a record and returns it. */
    public JSONObject insert(String name, JSONObject record) {
        list(name).add(record);
        return record;
    }

    public boolean remove(String name, String field, Object value) {
        List<Object> gone = new ArrayList<>(where(name, field, value));
        return list(name).removeAll(gone);
    }

    /** A plain page of the seed's "pages" object, by path. */
    String page(String path) {
        return object("pages").getString(path);
    }

    private static byte[] placeholder() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xDDDDDD));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
