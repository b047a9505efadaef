/*
 * Binds the confirmation screen layout. bind finds fourteen required children under the root: two
 * buttons, an app bar, a nested ConstraintLayout, nine text views and a toolbar. It stores them
 * together with the root, cast to ConstraintLayout. The inflate overloads build
 * R.layout.activity_ekyc_confirm without attaching it, optionally add it to a parent, and then
 * delegate to bind. All fields are final and are filled only by the private constructor, which
 * bind calls after every null check has passed, so a returned binding never has a null child.
 */
package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityEkycConfirmBinding {
   private final ConstraintLayout rootView;

   public final Button buttonCancel;

   public final Button buttonConfirm;

   public final AppBarLayout confirmAppBar;

   /**
    * A ConstraintLayout looked up by id among the root's descendants, held separately from
    * rootView, which is the outer layout passed to bind.
    */
   public final ConstraintLayout confirmButtonContainer;

   public final TextView resultAddress;

   public final TextView resultBirthday;

   public final TextView resultGender;

   /**
    * Each resultHint field is bound independently of its matching result field; bind requires
    * both, so a layout that lacks either one fails to bind.
    */
   public final TextView resultHintAddress;

   public final TextView resultHintBirthday;

   public final TextView resultHintGender;

   public final TextView resultHintName;

   public final TextView resultName;

   public final TextView resultTitle;

   public final Toolbar resultToolbar;

   private ActivityEkycConfirmBinding(ConstraintLayout rootView, Button buttonCancel, Button buttonConfirm, AppBarLayout confirmAppBar, ConstraintLayout confirmButtonContainer, TextView resultAddress, TextView resultBirthday, TextView resultGender, TextView resultHintAddress, TextView resultHintBirthday, TextView resultHintGender, TextView resultHintName, TextView resultName, TextView resultTitle, Toolbar resultToolbar) {
      this.rootView = rootView;
      this.buttonCancel = buttonCancel;
      this.buttonConfirm = buttonConfirm;
      this.confirmAppBar = confirmAppBar;
      this.confirmButtonContainer = confirmButtonContainer;
      this.resultAddress = resultAddress;
      this.resultBirthday = resultBirthday;
      this.resultGender = resultGender;
      this.resultHintAddress = resultHintAddress;
      this.resultHintBirthday = resultHintBirthday;
      this.resultHintGender = resultHintGender;
      this.resultHintName = resultHintName;
      this.resultName = resultName;
      this.resultTitle = resultTitle;
      this.resultToolbar = resultToolbar;
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public ConstraintLayout getRootLayout() {
      return this.rootView;
   }

   /**
    * The nested checks run in the same order as the constructor parameters, and id moves to the
    * next child before each lookup, so on failure id still names the child that came back null.
    * Adding a child means adding a field, a constructor parameter, a nested check and an argument
    * in the return, all in matching positions.
    */
   public static ActivityEkycConfirmBinding bind(View view) {
      int id = R.id.button_cancel;
      Button buttonCancel = (Button)ViewBindings.findChildViewById(view, id);
      if (buttonCancel != null) {
         id = R.id.button_confirm;
         Button buttonConfirm = (Button)ViewBindings.findChildViewById(view, id);
         if (buttonConfirm != null) {
            id = R.id.confirm_app_bar;
            AppBarLayout confirmAppBar = (AppBarLayout)ViewBindings.findChildViewById(view, id);
            if (confirmAppBar != null) {
               id = R.id.confirm_button_container;
               ConstraintLayout confirmButtonContainer = (ConstraintLayout)ViewBindings.findChildViewById(view, id);
               if (confirmButtonContainer != null) {
                  id = R.id.result_address;
                  TextView resultAddress = (TextView)ViewBindings.findChildViewById(view, id);
                  if (resultAddress != null) {
                     id = R.id.result_birthday;
                     TextView resultBirthday = (TextView)ViewBindings.findChildViewById(view, id);
                     if (resultBirthday != null) {
                        id = R.id.result_gender;
                        TextView resultGender = (TextView)ViewBindings.findChildViewById(view, id);
                        if (resultGender != null) {
                           id = R.id.result_hint_address;
                           TextView resultHintAddress = (TextView)ViewBindings.findChildViewById(view, id);
                           if (resultHintAddress != null) {
                              id = R.id.result_hint_birthday;
                              TextView resultHintBirthday = (TextView)ViewBindings.findChildViewById(view, id);
                              if (resultHintBirthday != null) {
                                 id = R.id.result_hint_gender;
                                 TextView resultHintGender = (TextView)ViewBindings.findChildViewById(view, id);
                                 if (resultHintGender != null) {
                                    id = R.id.result_hint_name;
                                    TextView resultHintName = (TextView)ViewBindings.findChildViewById(view, id);
                                    if (resultHintName != null) {
                                       id = R.id.result_name;
                                       TextView resultName = (TextView)ViewBindings.findChildViewById(view, id);
                                       if (resultName != null) {
                                          id = R.id.result_title;
                                          TextView resultTitle = (TextView)ViewBindings.findChildViewById(view, id);
                                          if (resultTitle != null) {
                                             id = R.id.result_toolbar;
                                             Toolbar resultToolbar = (Toolbar)ViewBindings.findChildViewById(view, id);
                                             if (resultToolbar != null) {
                                                // The root is cast, not looked up, so a layout whose
                                                // top-level view is not a ConstraintLayout fails
                                                // here with a ClassCastException even after all
                                                // fourteen children were found.
                                                return new ActivityEkycConfirmBinding((ConstraintLayout)view, buttonCancel, buttonConfirm, confirmAppBar, confirmButtonContainer, resultAddress, resultBirthday, resultGender, resultHintAddress, resultHintBirthday, resultHintGender, resultHintName, resultName, resultTitle, resultToolbar);
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only after a failed lookup; getResourceName can itself throw if id has no resource
      // entry.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   /**
    * Shorthand for inflating with no parent and no attaching, so the root gets no layout params
    * derived from a parent.
    */
   public static ActivityEkycConfirmBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Always inflates with attachToRoot false and attaches by hand when asked, so bind receives the
    * inflated root rather than the parent. attachToParent true requires a non-null parent, or
    * addView throws.
    */
   public static ActivityEkycConfirmBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.activity_ekyc_confirm, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }
}
