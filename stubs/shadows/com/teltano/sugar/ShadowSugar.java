// Stand-in for the game's native side under Robolectric: records what Sugar's native methods tell
// the game and answers nativeGetIntConfig from a config map that only a test sets.
package com.teltano.sugar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Sugar.class)
public class ShadowSugar {
  /** What the game was told, in order, such as "paySucc:o1" or "shareSucc:5"; reset() clears both. */
  public static final List<String> told = new ArrayList<>();
  public static final Map<String, Integer> config = new HashMap<>();

  public static void reset() {
    told.clear();
    config.clear();
  }

  @Implementation
  protected static void nativeRewardAdCompleted() {
    told.add("rewardAdCompleted");
  }

  @Implementation
  protected static void nativeRewardAdDismiss() {
    told.add("rewardAdDismiss");
  }

  @Implementation
  protected static void nativePaySucc(String orderId) {
    told.add("paySucc:" + orderId);
  }

  @Implementation
  protected static void nativePayFailed(String orderId) {
    told.add("payFailed:" + orderId);
  }

  @Implementation
  protected static void nativeShareSucc(int type) {
    told.add("shareSucc:" + type);
  }

  @Implementation
  protected static int nativeGetIntConfig(String key) {
    Integer value = config.get(key);
    return value == null ? 0 : value;
  }
}
