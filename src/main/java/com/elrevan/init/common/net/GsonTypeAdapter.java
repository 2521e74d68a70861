/*
 * Parses a raw GameSDKBaseResponse in two steps. The factory returns null for every other type, so
 * Gson uses its usual adapters for those. For this class it reads the whole JSON tree once and
 * lets Gson's delegate bind code and message. It then rebuilds the data member through
 * GsonTypeAdapter, which round-trips the value through WSJsonParser.
 */
package com.elrevan.init.common.net;

import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.utils.WSJsonParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 读取未声明类型的 JSON 值：整数保持整数（30 而不是 30.0），对象和数组的 toString() 仍是 JSON。
 */
public class GsonTypeAdapter extends TypeAdapter<Object> {

    /**
     * 只接管原始类型的 GameSDKBaseResponse：其 data 没有声明类型，由本适配器读取。
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Compares Type identity, so a parameterized GameSDKBaseResponse<Foo> type does not
            // match and is bound normally.
            if (type.getType() != GameSDKBaseResponse.class) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the delegate cannot recurse back into it.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final GsonTypeAdapter valueAdapter = new GsonTypeAdapter();
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement tree = JsonParser.parseReader(in);
                    T result = delegate.fromJsonTree(tree);
                    // A JSON null or a non-object body returns the delegate's result unchanged; an
                    // object without a data member gets data set to null.
                    if (result != null && tree.isJsonObject()) {
                        JsonElement data = tree.getAsJsonObject().get("data");
                        ((GameSDKBaseResponse) result).setData(data == null ? null : valueAdapter.fromJsonTree(data));
                    }
                    return result;
                }
            };
        }
    };

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Serialises through WSJsonParser.bean2Json and writes that text raw into the output.
        out.jsonValue(WSJsonParser.bean2Json(value));
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // WSJsonParser 读出的值：整数保持整数，对象和数组的 toString() 仍是 JSON
        return WSJsonParser.getBeanFromJson(JsonParser.parseReader(in).toString(), Object.class);
    }
}
