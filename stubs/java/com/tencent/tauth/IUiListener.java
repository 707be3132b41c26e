// Stand-in for the QQ SDK's result listener (see Tencent).
package com.tencent.tauth;

public interface IUiListener {
  void onComplete(Object response);

  void onCancel();

  void onError(UiError error);
}
