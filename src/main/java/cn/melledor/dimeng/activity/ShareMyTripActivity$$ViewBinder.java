/*
 * Connects ShareMyTripActivity's annotated fields to views found in the source and wires five
 * clickable views to onClickShare. bind fills the target's fields and also stores each clickable
 * view in the returned InnerUnbinder, so unbind can remove those listeners without a second
 * lookup. Each unbinder may be unbound only once: it drops its target afterwards, and a repeat
 * call throws.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class ShareMyTripActivity$$ViewBinder<T extends ShareMyTripActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is missing from the layout; the string only names the
    // field in that error message.
    view = finder.findRequiredView(source, R.id.img_share_trip, "field 'mImgShareTrip'");
    // castView is used only where the field is an ImageView; the share rows are plain View fields
    // and take the found view as it is.
    target.mImgShareTrip = finder.castView(view, R.id.img_share_trip, "field 'mImgShareTrip'");
    view = finder.findRequiredView(source, R.id.llayout_weixin, "field 'mShareByWeixin' and method 'onClickShare'");
    target.mShareByWeixin = view;
    unbinder.view2131493122 = view;
    // All five listeners call the same onClickShare, which tells them apart by view id; the
    // debouncing base class ignores rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_friend, "field 'mShareByFriend' and method 'onClickShare'");
    target.mShareByFriend = view;
    unbinder.view2131493123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_qq, "field 'mShareByQQ' and method 'onClickShare'");
    target.mShareByQQ = view;
    unbinder.view2131493124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_room, "field 'mShareByRoom' and method 'onClickShare'");
    target.mShareByRoom = view;
    unbinder.view2131493125 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClickShare'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.view2131492995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ShareMyTripActivity> implements Unbinder {
    private T target;

    View view2131493122;

    View view2131493123;

    View view2131493124;

    View view2131493125;

    View view2131492995;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the views stored in this unbinder, because the target's fields
     * are nulled in the same pass. mImgShareTrip has no listener, so it is only nulled.
     */
    protected void unbind(T target) {
      target.mImgShareTrip = null;

      view2131493122.setOnClickListener(null);
      target.mShareByWeixin = null;

      view2131493123.setOnClickListener(null);
      target.mShareByFriend = null;

      view2131493124.setOnClickListener(null);
      target.mShareByQQ = null;

      view2131493125.setOnClickListener(null);
      target.mShareByRoom = null;

      view2131492995.setOnClickListener(null);
      target.mImgBack = null;
    }
  }
}
