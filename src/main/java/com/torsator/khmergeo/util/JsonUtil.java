/*
 * Each toJSon overload copies a model's four getter values into a new JSONObject under fixed keys
 * and returns its string form. On JSONException it prints the stack trace and returns null, so
 * callers must handle a null result. An article's title is written under the ArticleName key.
 */
package com.torsator.khmergeo.util;

import com.torsator.khmergeo.model.Article;
import com.torsator.khmergeo.model.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes model objects to JSON strings.
 */
public class JsonUtil {

    public static String toJSon(Location location) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("LocationID", location.Loc_ID());
            // org.json treats a null value in put as removing the key, so a location field that
            // was never set is left out of the output.
            jsonObj.put("LocationKHName", location.Loc_Kh_Name());
            jsonObj.put("LocationKHDesc", location.Loc_Kh_Desc());
            jsonObj.put("LocationImage", location.Loc_Image());
            return jsonObj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String toJSon(Article article) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ArticleId", article.Art_Id());
            // As with locations, an unset article string field is left out of the JSON rather than
            // written as null.
            jsonObj.put("ArticleName", article.Art_Title());
            jsonObj.put("ArticleAbstract", article.Art_Abstract());
            jsonObj.put("ArticleImage", article.Art_Image());
            return jsonObj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;

    }
}
