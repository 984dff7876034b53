/*
 * Binds a layout holding a single captcha web view, giving callers typed access to its root frame
 * and to that view. The inflate overloads create the view tree and pass it to bind, which looks
 * the web view up by id and throws, naming the id, if it is absent.
 */
package com.dratalor.account.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratalor.account.main.AccountViewIds;
import com.dratalor.account.main.AccountLayoutIds;
import com.dratalor.accountui.ui.widget.CaptchaWebView;

public final class WxaccountActivityCaptchaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CaptchaWebView captchaWebView;

  private WxaccountActivityCaptchaBinding(@NonNull FrameLayout rootView,
      @NonNull CaptchaWebView captchaWebView) {
    this.rootView = rootView;
    this.captchaWebView = captchaWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WxaccountActivityCaptchaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WxaccountActivityCaptchaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so attachment, when asked for, happens only through the
    // addView call below; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(AccountLayoutIds.wxaccount__activity_captcha, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WxaccountActivityCaptchaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If the web view is missing, control leaves this block with id still set, and the message
    // below names that resource.
    missingId: {
      id = AccountViewIds.captchaWebView;
      CaptchaWebView captchaWebView = ViewBindings.findChildViewById(rootView, id);
      if (captchaWebView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new WxaccountActivityCaptchaBinding((FrameLayout) rootView, captchaWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
