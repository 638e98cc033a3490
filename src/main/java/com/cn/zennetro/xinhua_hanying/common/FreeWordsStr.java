/*
 * Lazily created singleton holding a fixed map from two Chinese characters to long hex strings.
 * getMap returns the live map itself, so every caller shares one instance and sees any change
 * another caller makes.
 */
package com.cn.zennetro.xinhua_hanying.common;

import java.util.HashMap;
import java.util.Map;

public class FreeWordsStr {
    private static FreeWordsStr instance;
    private Map<String,String> map = new HashMap<>();
    private FreeWordsStr(){}

    /**
     * The instance is built and filled on the first call only; later calls return the same object
     * without re-adding the two entries.
     */
    public static FreeWordsStr getInstance(){
        if(instance == null){
            instance = new FreeWordsStr();
            instance.map.put("你","e9ea572a149fe38eca315823703afdf0608f4a2caa1492c95e2edba7d7205abbe3901d6222705a375e3d72b530880bfc933ba4b80731e1fbb8f649f9ecfef013e551d4445ef03e48771cc332cf9b4dd0ad3899a69606f68b");
            instance.map.put("好","e9ea572a149fe38ec275041ef0d24c48608f4a2caa1492c9fe8f71560112101e2e44537363f9d33c9b3702161e01e6a3f89dfd55f438a4db41993657a3f2cbca8abb5a50debd804116cd0191718bab20cdddb755dc7e890d3ab319f9d7cd95e7ad3899a69606f68b");

        }
        return instance;
    }

    public Map<String,String> getMap(){
        return map;
    }
}
