/*
 * Subclass of MyAccountActivity that finds the account screen's views, attaches their click
 * handlers and builds launch intents. On creation it installs its own OnViewChangedNotifier and
 * registers itself on it. It then calls the parent's onCreate, restores the previous notifier and
 * sets the my_account layout. Each setContentView variant fires the notifier, which runs
 * onViewChanged to fill the inherited view fields, wire clicks to the parent's methods and finally
 * call init(). IntentBuilder_ starts the screen from a context, a framework fragment or a support
 * fragment.
 */
package com.zenribex.wypt.user.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenribex.wypt.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAccountActivity_ extends MyAccountActivity implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; only listeners registered while it is the current notifier, as in
     * init_, are told when the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this instance's notifier; the previous
        // notifier is restored right after super.onCreate, so later registrations go where they
        // went before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate and before any content is set, which the window feature
        // request in it depends on.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the override below, so the view fields
        // and init() are ready only after this line.
        setContentView(R.layout.my_account);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Android accepts window feature requests only before content is added, which is why this
        // runs ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so a second setContentView call rebinds the
        // fields and calls init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: MyAccountActivity_.intent(context) returns a builder whose start methods launch
     * this class.
     */
    public static MyAccountActivity_.IntentBuilder_ intent(Context context) {
        return new MyAccountActivity_.IntentBuilder_(context);
    }

    public static MyAccountActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyAccountActivity_.IntentBuilder_(fragment);
    }

    public static MyAccountActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyAccountActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup may yield null when the layout lacks that id; the null checks below then skip
        // that click handler rather than failing.
        ll5 = ((LinearLayout) hasViews.findViewById(R.id.ll5));
        cancellation = ((Button) hasViews.findViewById(R.id.cancellation));
        view1 = hasViews.findViewById(R.id.view1);
        ll4 = ((LinearLayout) hasViews.findViewById(R.id.ll4));
        phone = ((TextView) hasViews.findViewById(R.id.phone));
        usertype = ((TextView) hasViews.findViewById(R.id.usertype));
        sexLL = ((LinearLayout) hasViews.findViewById(R.id.sexLL));
        myTeachCurriculum = ((TextView) hasViews.findViewById(R.id.myTeachCurriculum));
        myTakeClass = ((TextView) hasViews.findViewById(R.id.myTakeClass));
        childrenList = ((ListView) hasViews.findViewById(R.id.childrenList));
        birthday = ((TextView) hasViews.findViewById(R.id.birthday));
        birthdayLL = ((LinearLayout) hasViews.findViewById(R.id.birthdayLL));
        ll3 = ((LinearLayout) hasViews.findViewById(R.id.ll3));
        view2 = hasViews.findViewById(R.id.view2);
        updatePwd = ((TextView) hasViews.findViewById(R.id.updatePwd));
        account = ((TextView) hasViews.findViewById(R.id.account));
        name = ((TextView) hasViews.findViewById(R.id.name));
        sex = ((TextView) hasViews.findViewById(R.id.sex));
        // The back control is only needed for its click handler, so it is kept in a local instead
        // of a field.
        View view_head_left = hasViews.findViewById(R.id.head_left);
        if (myTakeClass != null) {
            myTakeClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.myTakeClass();
                }
            });
        }
        if (sexLL != null) {
            sexLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.sexLL();
                }
            });
        }
        if (phone != null) {
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.phone();
                }
            });
        }
        if (ll5 != null) {
            ll5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.ll5();
                }
            });
        }
        if (myTeachCurriculum != null) {
            myTeachCurriculum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.myTeachCurriculum();
                }
            });
        }
        if (cancellation != null) {
            cancellation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.cancellation();
                }
            });
        }
        if (updatePwd != null) {
            updatePwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.updatePwd();
                }
            });
        }
        if (birthdayLL != null) {
            birthdayLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.birthdayLL();
                }
            });
        }
        if (view_head_left != null) {
            view_head_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountActivity_.this.head_left();
                }
            });
        }
        // Called last so init() can rely on every field above being assigned and every click
        // handler being attached.
        init();
    }

    /**
     * Builder bound to this class; remembering the fragment lets startForResult deliver the result
     * to that fragment instead of the host activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyAccountActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyAccountActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment must already be
            // attached when the builder is made.
            super(fragment.getActivity(), MyAccountActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyAccountActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
