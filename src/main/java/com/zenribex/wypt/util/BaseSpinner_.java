/*
 * Wraps BaseSpinner behind a private constructor and the getInstance_ factory; rebind swaps the
 * stored context and re-runs init_, which is empty.
 */
package com.zenribex.wypt.util;

import android.content.Context;

public final class BaseSpinner_
  extends BaseSpinner
{
  private Context context_;

  private BaseSpinner_(Context paramContext)
  {
    super(paramContext);
    this.context_ = paramContext;
    init_();
  }

  public static BaseSpinner_ getInstance_(Context paramContext)
  {
    return new BaseSpinner_(paramContext);
  }

  private void init_()
  {
  }

  public void rebind(Context paramContext)
  {
    this.context_ = paramContext;
    init_();
  }
}
