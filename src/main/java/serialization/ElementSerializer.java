/*
 * Converts any object into a Gson JSON tree, optionally guided by an explicitly supplied source
 * type.
 */
package serialization;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/*
 * Customized serialization of an object. 
 */
public interface ElementSerializer {
    public JsonElement toJsonTree(Object src);
    public JsonElement toJsonTree(Object src, Type typeOfSrc);
}
