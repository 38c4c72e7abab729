/*
 * Subclass that creates UserInfo objects through getInstance_; it keeps the context and runs the
 * empty init_ again on rebind.
 */
package com.zenribex.wypt.comm;

import android.content.Context;

public final class UserInfo_
  extends UserInfo
{
  private Context context_;

  private UserInfo_(Context context)
  {
    super(context);
    this.context_ = context;
    init_();
  }

  public static UserInfo_ getInstance_(Context context)
  {
    return new UserInfo_(context);
  }

  private void init_()
  {
  }

  public void rebind(Context context)
  {
    this.context_ = context;
    init_();
  }
}
