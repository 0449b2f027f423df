// Stand-in for the analytics SDK's parameter list: an ordered map; the indexed put stores "key#index".
package com.calbedor.mainlib.business.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

public class UmsParams {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public UmsParams put(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public UmsParams put(String key, String value, int index) {
        return put(key + "#" + index, value);
    }

    @Override
    public String toString() {
        return mParams.toString();
    }
}
