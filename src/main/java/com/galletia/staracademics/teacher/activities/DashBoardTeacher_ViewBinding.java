/*
 * Binds DashBoardTeacher's views by id from the given root into its package-private fields, and
 * attaches click handlers to three of them that call its open methods. The required-view helpers
 * fail with the quoted description when an id is missing or has the wrong type, so every id here
 * must exist in the activity's layout. Each handler is a DebouncingOnClickListener, which
 * suppresses rapid repeated clicks.
 */
package com.galletia.staracademics.teacher.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galletia.staracademics.R;
import com.galletia.staracademics.common.views.RubikLight;

public class DashBoardTeacher_ViewBinding implements Unbinder {
  public DashBoardTeacher_ViewBinding(final DashBoardTeacher target, View source) {
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field \'title\'", RubikLight.class);
    // One local variable is reused for each clickable view, both to cast it into the field and to
    // attach its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.img_menu, "field \'img_menu\' and method \'openMenu\'");
    target.img_menu = Utils.castView(view, R.id.img_menu, "field \'img_menu\'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMenu();
      }
    });
    // img_profile and notify_counts get only field bindings and no click handler.
    target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field \'img_profile\'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.frame_notifiy, "field \'frame_notifiy\' and method \'openNotifications\'");
    target.frame_notifiy = Utils.castView(view, R.id.frame_notifiy, "field \'frame_notifiy\'", FrameLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNotifications();
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_profile, "field \'frame_profile\' and method \'openProfile\'");
    target.frame_profile = Utils.castView(view, R.id.frame_profile, "field \'frame_profile\'", FrameLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile();
      }
    });
    target.notify_counts = Utils.findRequiredViewAsType(source, R.id.notify_counts, "field \'notify_counts\'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
