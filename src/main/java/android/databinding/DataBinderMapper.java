/*
 * Maps layout resource ids and root-view tag strings to the binding objects and ids that data
 * binding uses. getDataBinder turns a layout id plus its inflated root view into a
 * ViewDataBinding, mostly by delegating to each binding class's static bind. For three layouts
 * that have both a default and a w500dp variant, it reads the view's tag to pick the matching
 * implementation class instead. getLayoutId runs the reverse lookup, from a tag string to a layout
 * id, and maps both variant tags of those layouts to the same id. convertBrIdToString turns a
 * numeric binding-property id into its name by indexing a fixed static array.
 */
package android.databinding;

import android.view.View;

/**
 * Instances carry no fields, so every method depends only on its arguments and on static data, and
 * one mapper can serve any number of lookups.
 */
class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Returns the binding for a single root view inflated from layoutId, or null when the id is not
   * one of the layouts listed here, so callers must handle null. The bindingComponent is passed on
   * unchanged to whichever binding is built.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Each case returns or throws directly, so there is no fall-through from one layout to the
    // next.
    switch(layoutId) {
                // Layouts with a single variant need no tag check: the binding class's static bind
                // does the work.
                case com.jalmeren.R.layout.activity_admin:
                    return com.jalmeren.databinding.ActivityAdminBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.activity_group:
                    return com.jalmeren.databinding.ActivityGroupBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.activity_login:
                    return com.jalmeren.databinding.ActivityLoginBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.activity_recipe:
                    return com.jalmeren.databinding.ActivityRecipeBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.activity_weigh_in:
                    return com.jalmeren.databinding.ActivityWeighInBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.activity_weight_graph:
                    return com.jalmeren.databinding.ActivityWeightGraphBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_changelog:
                    return com.jalmeren.databinding.FragmentChangelogBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_home:
                    return com.jalmeren.databinding.FragmentHomeBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_login:
                    return com.jalmeren.databinding.FragmentLoginBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_popup:
                    return com.jalmeren.databinding.FragmentPopupBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_profile:
                    return com.jalmeren.databinding.FragmentProfileBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_profile_weights:
                    return com.jalmeren.databinding.FragmentProfileWeightsBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_seven_day:
                    return com.jalmeren.databinding.FragmentSevenDayBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_success_stories:
                    return com.jalmeren.databinding.FragmentSuccessStoriesBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_weigh_in:
                    return com.jalmeren.databinding.FragmentWeighInBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_weigh_in_history_edit_dialog:
                    return com.jalmeren.databinding.FragmentWeighInHistoryEditDialogBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.fragment_weigh_in_results:
                    return com.jalmeren.databinding.FragmentWeighInResultsBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.home_member_header:
                    return com.jalmeren.databinding.HomeMemberHeaderBinding.bind(view, bindingComponent);
                // home_profile_detail exists as a default and a w500dp variant, so the layout id
                // alone cannot tell which implementation matches the inflated views; the root
                // view's tag decides.
                case com.jalmeren.R.layout.home_profile_detail: {
                  // For these layouts the tag names the resource folder and the layout of the
                  // variant that was inflated, as the strings compared below show.
                  final Object tag = view.getTag();
                  // A missing tag leaves no way to choose a variant, so this fails with an
                  // exception instead of returning null.
                  if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                  }
                  // Switching on the hash narrows the tag to one candidate cheaply; the equals
                  // check inside each case confirms the exact string, since unequal strings can
                  // share a hash. Example: a tag of "layout-w500dp/home_profile_detail_0" passes
                  // the second check and builds the w500dp implementation.
                  switch(tag.hashCode()) {
                    case -509488173: {
                      if(tag.equals("layout/home_profile_detail_0")) {
                        return new com.jalmeren.databinding.HomeProfileDetailBindingImpl(bindingComponent, view);
                      }
                      // A tag whose hash matches but whose text differs is rejected, with the
                      // received value in the message.
                      throw new IllegalArgumentException("The tag for home_profile_detail is invalid. Received: " + tag);
                    }
                    case -1594101098: {
                      if(tag.equals("layout-w500dp/home_profile_detail_0")) {
                        return new com.jalmeren.databinding.HomeProfileDetailBindingW500dpImpl(bindingComponent, view);
                      }
                      throw new IllegalArgumentException("The tag for home_profile_detail is invalid. Received: " + tag);
                    }
                  }
                  // Any other tag hash, including a tag meant for a different layout, ends here.
                  throw new IllegalArgumentException("The tag for home_profile_detail is invalid. Received: " + tag);
                }
                case com.jalmeren.R.layout.item_changelog:
                    return com.jalmeren.databinding.ItemChangelogBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.item_group_detail:
                    return com.jalmeren.databinding.ItemGroupDetailBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.item_home_banner:
                    return com.jalmeren.databinding.ItemHomeBannerBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.item_home_panel:
                    return com.jalmeren.databinding.ItemHomePanelBinding.bind(view, bindingComponent);
                // Same two-variant tag dispatch as home_profile_detail, choosing between the
                // default and the w500dp implementation.
                case com.jalmeren.R.layout.item_home_panel_contents: {
                  final Object tag = view.getTag();
                  if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                  }
                  switch(tag.hashCode()) {
                    case 162126495: {
                      if(tag.equals("layout/item_home_panel_contents_0")) {
                        return new com.jalmeren.databinding.ItemHomePanelContentsBindingImpl(bindingComponent, view);
                      }
                      throw new IllegalArgumentException("The tag for item_home_panel_contents is invalid. Received: " + tag);
                    }
                    case 1353940412: {
                      if(tag.equals("layout-w500dp/item_home_panel_contents_0")) {
                        return new com.jalmeren.databinding.ItemHomePanelContentsBindingW500dpImpl(bindingComponent, view);
                      }
                      throw new IllegalArgumentException("The tag for item_home_panel_contents is invalid. Received: " + tag);
                    }
                  }
                  throw new IllegalArgumentException("The tag for item_home_panel_contents is invalid. Received: " + tag);
                }
                case com.jalmeren.R.layout.item_recipecard:
                    return com.jalmeren.databinding.ItemRecipecardBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.item_weight:
                    return com.jalmeren.databinding.ItemWeightBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.item_weight_gap:
                    return com.jalmeren.databinding.ItemWeightGapBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.item_weight_header:
                    return com.jalmeren.databinding.ItemWeightHeaderBinding.bind(view, bindingComponent);
                // Same tag dispatch again; the w500dp case comes first here, which does not change
                // the result because each tag can pass at most one equals check.
                case com.jalmeren.R.layout.profile_summary: {
                  final Object tag = view.getTag();
                  if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                  }
                  switch(tag.hashCode()) {
                    case 1904371551: {
                      if(tag.equals("layout-w500dp/profile_summary_0")) {
                        return new com.jalmeren.databinding.ProfileSummaryBindingW500dpImpl(bindingComponent, view);
                      }
                      throw new IllegalArgumentException("The tag for profile_summary is invalid. Received: " + tag);
                    }
                    case 572288796: {
                      if(tag.equals("layout/profile_summary_0")) {
                        return new com.jalmeren.databinding.ProfileSummaryBindingImpl(bindingComponent, view);
                      }
                      throw new IllegalArgumentException("The tag for profile_summary is invalid. Received: " + tag);
                    }
                  }
                  throw new IllegalArgumentException("The tag for profile_summary is invalid. Received: " + tag);
                }
                case com.jalmeren.R.layout.recipe_icon_row:
                    return com.jalmeren.databinding.RecipeIconRowBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.toolbar:
                    return com.jalmeren.databinding.ToolbarBinding.bind(view, bindingComponent);
                case com.jalmeren.R.layout.weigh_in_widget:
                    return com.jalmeren.databinding.WeighInWidgetBinding.bind(view, bindingComponent);
    }
    // Reached for any layout id not listed above; null signals an unknown layout to the caller.
    return null;
  }
  /**
   * The multi-root overload always returns null, so none of the layouts mapped here is bound
   * across several root views.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Reverse of the tag check in getDataBinder: turns a root tag string into its layout resource
   * id, or 0 when the tag is null or unrecognised. The tag strings here must stay in step with
   * those compared in getDataBinder.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The hash switch selects at most one candidate; a hash hit with different text breaks out to
    // the final return 0 rather than trying the other cases.
    final int code = tag.hashCode();
    switch(code) {
      // Example: "layout/fragment_success_stories_0" passes this check and returns that layout's
      // id, while "layout/fragment_success_stories_1" equals no listed tag and so yields 0.
      case 692796382: {
        if(tag.equals("layout/fragment_success_stories_0")) {
          return com.jalmeren.R.layout.fragment_success_stories;
        }
        break;
      }
      case -1719217579: {
        if(tag.equals("layout/activity_admin_0")) {
          return com.jalmeren.R.layout.activity_admin;
        }
        break;
      }
      case -354370717: {
        if(tag.equals("layout/fragment_weigh_in_0")) {
          return com.jalmeren.R.layout.fragment_weigh_in;
        }
        break;
      }
      case 309631985: {
        if(tag.equals("layout/fragment_seven_day_0")) {
          return com.jalmeren.R.layout.fragment_seven_day;
        }
        break;
      }
      case -940885584: {
        if(tag.equals("layout/item_weight_0")) {
          return com.jalmeren.R.layout.item_weight;
        }
        break;
      }
      case 1378761959: {
        if(tag.equals("layout/weigh_in_widget_0")) {
          return com.jalmeren.R.layout.weigh_in_widget;
        }
        break;
      }
      case 2130052054: {
        if(tag.equals("layout/item_recipecard_0")) {
          return com.jalmeren.R.layout.item_recipecard;
        }
        break;
      }
      case -986431952: {
        if(tag.equals("layout/fragment_login_0")) {
          return com.jalmeren.R.layout.fragment_login;
        }
        break;
      }
      case -144578026: {
        if(tag.equals("layout/item_home_banner_0")) {
          return com.jalmeren.R.layout.item_home_banner;
        }
        break;
      }
      case 519370695: {
        if(tag.equals("layout/toolbar_0")) {
          return com.jalmeren.R.layout.toolbar;
        }
        break;
      }
      case 176928391: {
        if(tag.equals("layout/item_weight_gap_0")) {
          return com.jalmeren.R.layout.item_weight_gap;
        }
        break;
      }
      case 1940278000: {
        if(tag.equals("layout/fragment_profile_0")) {
          return com.jalmeren.R.layout.fragment_profile;
        }
        break;
      }
      case -1115993926: {
        if(tag.equals("layout/fragment_home_0")) {
          return com.jalmeren.R.layout.fragment_home;
        }
        break;
      }
      case 162126495: {
        if(tag.equals("layout/item_home_panel_contents_0")) {
          return com.jalmeren.R.layout.item_home_panel_contents;
        }
        break;
      }
      case 623114842: {
        if(tag.equals("layout/fragment_weigh_in_results_0")) {
          return com.jalmeren.R.layout.fragment_weigh_in_results;
        }
        break;
      }
      case -286148219: {
        if(tag.equals("layout/activity_group_0")) {
          return com.jalmeren.R.layout.activity_group;
        }
        break;
      }
      case 572288796: {
        if(tag.equals("layout/profile_summary_0")) {
          return com.jalmeren.R.layout.profile_summary;
        }
        break;
      }
      case -237232145: {
        if(tag.equals("layout/activity_login_0")) {
          return com.jalmeren.R.layout.activity_login;
        }
        break;
      }
      case -509488173: {
        if(tag.equals("layout/home_profile_detail_0")) {
          return com.jalmeren.R.layout.home_profile_detail;
        }
        break;
      }
      // The default and w500dp tags of home_profile_detail resolve to the same layout id; the
      // variant only matters when getDataBinder picks the implementation class.
      case -1594101098: {
        if(tag.equals("layout-w500dp/home_profile_detail_0")) {
          return com.jalmeren.R.layout.home_profile_detail;
        }
        break;
      }
      case -1591853750: {
        if(tag.equals("layout/activity_recipe_0")) {
          return com.jalmeren.R.layout.activity_recipe;
        }
        break;
      }
      case -1229224293: {
        if(tag.equals("layout/fragment_changelog_0")) {
          return com.jalmeren.R.layout.fragment_changelog;
        }
        break;
      }
      case 437652694: {
        if(tag.equals("layout/fragment_weigh_in_history_edit_dialog_0")) {
          return com.jalmeren.R.layout.fragment_weigh_in_history_edit_dialog;
        }
        break;
      }
      case -1193848660: {
        if(tag.equals("layout/fragment_profile_weights_0")) {
          return com.jalmeren.R.layout.fragment_profile_weights;
        }
        break;
      }
      case -1707043325: {
        if(tag.equals("layout/activity_weight_graph_0")) {
          return com.jalmeren.R.layout.activity_weight_graph;
        }
        break;
      }
      case -1722713421: {
        if(tag.equals("layout/fragment_popup_0")) {
          return com.jalmeren.R.layout.fragment_popup;
        }
        break;
      }
      case -1887957692: {
        if(tag.equals("layout/activity_weigh_in_0")) {
          return com.jalmeren.R.layout.activity_weigh_in;
        }
        break;
      }
      case -2047427727: {
        if(tag.equals("layout/recipe_icon_row_0")) {
          return com.jalmeren.R.layout.recipe_icon_row;
        }
        break;
      }
      case 2010821992: {
        if(tag.equals("layout/home_member_header_0")) {
          return com.jalmeren.R.layout.home_member_header;
        }
        break;
      }
      case -1711702180: {
        if(tag.equals("layout/item_home_panel_0")) {
          return com.jalmeren.R.layout.item_home_panel;
        }
        break;
      }
      case 1523553662: {
        if(tag.equals("layout/item_weight_header_0")) {
          return com.jalmeren.R.layout.item_weight_header;
        }
        break;
      }
      // The w500dp tag of item_home_panel_contents likewise maps back to the layout id it shares
      // with the default tag.
      case 1353940412: {
        if(tag.equals("layout-w500dp/item_home_panel_contents_0")) {
          return com.jalmeren.R.layout.item_home_panel_contents;
        }
        break;
      }
      case -389563042: {
        if(tag.equals("layout/item_changelog_0")) {
          return com.jalmeren.R.layout.item_changelog;
        }
        break;
      }
      // The w500dp tag of profile_summary also resolves to the shared profile_summary id.
      case 1904371551: {
        if(tag.equals("layout-w500dp/profile_summary_0")) {
          return com.jalmeren.R.layout.profile_summary;
        }
        break;
      }
      case 500471241: {
        if(tag.equals("layout/item_group_detail_0")) {
          return com.jalmeren.R.layout.item_group_detail;
        }
        break;
      }
    }
    // Null, unknown and hash-colliding tags all end here with 0 as the no-match result.
    return 0;
  }
  /**
   * Looks up a binding-property name by using the id as an array index. Ids outside 0 to length
   * minus one return null instead of throwing: with 37 names the valid ids are 0 to 36, so both 37
   * and -1 return null.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    // Example: id 3 returns "bmi", since index 0 holds "_all", 1 "awardImage" and 2 "banner".
    return InnerBrLookup.sKeys[id];
  }
  /**
   * Keeping the names in a nested class means the array is built only when convertBrIdToString
   * first touches it.
   */
  private static class InnerBrLookup {
    /**
     * Position is the id: "_all" sits at 0 and the other names follow in alphabetical order, so
     * inserting or removing a name shifts the id of every later name.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"awardImage"
      ,"banner"
      ,"bmi"
      ,"change"
      ,"date"
      ,"fractionVisibility"
      ,"html"
      ,"icon"
      ,"inProgress"
      ,"infoVisibility"
      ,"label"
      ,"logginVisibility"
      ,"lost"
      ,"member"
      ,"memberName"
      ,"message"
      ,"newAwardAvailable"
      ,"newAwardVisibility"
      ,"panel"
      ,"primaryAction"
      ,"primaryHint"
      ,"progressChartVisibility"
      ,"recipe"
      ,"secondaryHint"
      ,"secondaryVisibility"
      ,"submitEnabled"
      ,"target"
      ,"title"
      ,"viewModel"
      ,"weekNumber"
      ,"weighInDisabledTextMessage"
      ,"weighInEnabled"
      ,"weighInTextVisibility"
      ,"weighInVisibility"
      ,"weightPrimary"
      ,"weightSecondary"};
  }
}
