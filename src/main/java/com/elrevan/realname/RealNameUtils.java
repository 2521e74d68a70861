/*
 * Holds the authentication results in static fields behind a lazily created shared instance.
 * RealNameNet writes the adult flag after a successful check. Callers read it directly or through
 * a callback result.
 */
package com.elrevan.realname;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

import java.util.HashMap;

public class RealNameUtils {

    static RealNameUtils realNameUtils;

    public static int isRealName = 0;
    public static int isAdult = 0;
    public static int isHasData = 0;

    /**
     * Created on first use. Because the fields are static, every instance reads and writes the
     * same values.
     */
    public static RealNameUtils getInstance() {
        if (realNameUtils == null) {
            realNameUtils = new RealNameUtils();
        }
        return realNameUtils;
    }


    /**
     * Always reports code 200 and calls back synchronously. The data carries isAdult as a boolean,
     * so the result is the same whether or not authentication has happened.
     */
    public void getIsAdult(ElreVanCallBack callBack) {
        ElreVanResult result = new ElreVanResult();
        if (isAdult()) {
            result.code = 200;
            result.data = new HashMap<>();
            result.data.put("isAdult", true);
        } else {
            result.code = 200;
            result.data = new HashMap<>();
            result.data.put("isAdult", false);
        }
        callBack.onFinshed(result);
    }

    public void setAdult(int isAdult) {
        RealNameUtils.isAdult = isAdult;
    }

    public boolean isAdult() {
        // Only the value 1 counts as adult. The default 0 and any other number read as not adult.
        if (isAdult == 1) {
            return true;
        }
        return false;
    }

}
