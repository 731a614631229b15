/*
 * Links the picture view and the delete button of a grid cell to a
 * GridViewAddImageAdapter.ViewHolder and clears them later. bind finds and casts each required
 * view by id, then returns an InnerUnbinder over the same target. The unbinder's unbind nulls both
 * fields once and refuses a repeat call.
 */
package cn.melledor.dimeng.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.view.SmartImageView;

public class GridViewAddImageAdapter$ViewHolder$$ViewBinder<T extends cn.melledor.dimeng.adapter.GridViewAddImageAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder comes from the overridable createUnbinder before the lookups start.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail, naming the field in its message.
    view = finder.findRequiredView(source, R.id.img_delete_pic, "field 'mImgDeletePic'");
    target.mImgDeletePic = finder.castView(view, R.id.img_delete_pic, "field 'mImgDeletePic'");
    view = finder.findRequiredView(source, R.id.img_picture, "field 'mImgPicture'");
    target.mImgPicture = finder.castView(view, R.id.img_picture, "field 'mImgPicture'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.melledor.dimeng.adapter.GridViewAddImageAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so any later call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImgDeletePic = null;
      target.mImgPicture = null;
    }
  }
}
