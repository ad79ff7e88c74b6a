/*
 * Maps each of the chat's fifteen bound layouts to its generated binding and back. getDataBinder
 * takes a layout id and an inflated root view, checks that the view's tag is that layout's
 * "layout/<name>_0" tag, and builds the matching binding. getLayoutId goes the other way, from a
 * root tag to a layout id, and convertBrIdToString names the three BR ids. The
 * androidx.databinding mapper adds this class with addMapper. So data binding reaches these
 * layouts only through that mapper.
 */
package com.elvator.chat.sdk;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.databinding.StarActChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarActFaqListBindingImpl;
import com.elvator.chat.sdk.databinding.StarActWebBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatReplyBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatServiceBindingImpl;
import com.elvator.chat.sdk.databinding.StarInSearchBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemAutoFlowBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemCommentGlossaryBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemFaqBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgServiceCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTxtBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemRobotSpeechBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopMsgLookDetailsBindingImpl;

/**
 * What the data-binding compiler would generate for this package: layout id and root tag to the
 * binding of each bound layout of the chat.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The root tag carries the layout's name. It is the only thing checked against layoutId before
    // a binding class is chosen.
    Object tag = view.getTag();
    // A root without a tag is an error only for this package's own layouts. For any other id the
    // method returns null, which means the layout is not handled here.
    if (tag == null) {
      // This array has to list the same fifteen ids as the if-blocks below and as getLayoutId. A
      // bound layout added in only one of those places gets inconsistent answers.
      for (int id : new int[] {R.layout.star_act_chat, R.layout.star_act_faq_list, R.layout.star_act_web, R.layout.star_in_chat_reply, R.layout.star_in_chat_service, R.layout.star_in_search, R.layout.star_item_auto_flow, R.layout.star_item_chat, R.layout.star_item_comment_glossary, R.layout.star_item_faq, R.layout.star_item_msg_service_comment, R.layout.star_item_msg_txt, R.layout.star_item_robot_speech, R.layout.star_pop_comment, R.layout.star_pop_msg_look_details}) {
        // Throws instead of returning null, so an untagged root of a known layout fails loudly
        // instead of looking like a layout that has no binding.
        if (id == layoutId) throw new RuntimeException("view must have a tag");
      }
      return null;
    }
    // The pattern is the same for every layout. For example, star_act_chat with the tag
    // "layout/star_act_chat_0" gives a StarActChatBindingImpl. Any other tag for that id throws
    // IllegalArgumentException and never falls through to the next block. Only the "_0" suffix is
    // accepted for each layout.
    if (layoutId == R.layout.star_act_chat) {
      if ("layout/star_act_chat_0".equals(tag)) return new StarActChatBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_act_chat is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_act_faq_list) {
      if ("layout/star_act_faq_list_0".equals(tag)) return new StarActFaqListBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_act_faq_list is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_act_web) {
      if ("layout/star_act_web_0".equals(tag)) return new StarActWebBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_act_web is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_in_chat_reply) {
      if ("layout/star_in_chat_reply_0".equals(tag)) return new StarInChatReplyBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_in_chat_reply is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_in_chat_service) {
      if ("layout/star_in_chat_service_0".equals(tag)) return new StarInChatServiceBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_in_chat_service is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_in_search) {
      if ("layout/star_in_search_0".equals(tag)) return new StarInSearchBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_in_search is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_auto_flow) {
      if ("layout/star_item_auto_flow_0".equals(tag)) return new StarItemAutoFlowBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_auto_flow is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_chat) {
      if ("layout/star_item_chat_0".equals(tag)) return new StarItemChatBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_chat is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_comment_glossary) {
      if ("layout/star_item_comment_glossary_0".equals(tag)) return new StarItemCommentGlossaryBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_comment_glossary is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_faq) {
      if ("layout/star_item_faq_0".equals(tag)) return new StarItemFaqBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_faq is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_msg_service_comment) {
      if ("layout/star_item_msg_service_comment_0".equals(tag)) return new StarItemMsgServiceCommentBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_msg_service_comment is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_msg_txt) {
      if ("layout/star_item_msg_txt_0".equals(tag)) return new StarItemMsgTxtBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_msg_txt is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_item_robot_speech) {
      if ("layout/star_item_robot_speech_0".equals(tag)) return new StarItemRobotSpeechBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_item_robot_speech is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_pop_comment) {
      if ("layout/star_pop_comment_0".equals(tag)) return new StarPopCommentBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_pop_comment is invalid. Received: " + tag);
    }
    if (layoutId == R.layout.star_pop_msg_look_details) {
      if ("layout/star_pop_msg_look_details_0".equals(tag)) return new StarPopMsgLookDetailsBindingImpl(component, view);
      throw new IllegalArgumentException("The tag for star_pop_msg_look_details is invalid. Received: " + tag);
    }
    // Reached only when the tag is not null and layoutId is none of the fifteen ids; null here
    // means "not this package's layout".
    return null;
  }

  /**
   * This overload is for a layout whose binding spans several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always null, so none of these layouts can be bound through the several-roots path.
    return null;
  }

  /**
   * The reverse of getDataBinder, accepting only the exact "_0" tags.
   */
  @Override
  public int getLayoutId(String tag) {
    // Each check calls equals on the literal, so a null tag matches nothing and falls through to 0
    // without throwing.
    if ("layout/star_act_chat_0".equals(tag)) return R.layout.star_act_chat;
    if ("layout/star_act_faq_list_0".equals(tag)) return R.layout.star_act_faq_list;
    if ("layout/star_act_web_0".equals(tag)) return R.layout.star_act_web;
    if ("layout/star_in_chat_reply_0".equals(tag)) return R.layout.star_in_chat_reply;
    if ("layout/star_in_chat_service_0".equals(tag)) return R.layout.star_in_chat_service;
    if ("layout/star_in_search_0".equals(tag)) return R.layout.star_in_search;
    if ("layout/star_item_auto_flow_0".equals(tag)) return R.layout.star_item_auto_flow;
    if ("layout/star_item_chat_0".equals(tag)) return R.layout.star_item_chat;
    if ("layout/star_item_comment_glossary_0".equals(tag)) return R.layout.star_item_comment_glossary;
    if ("layout/star_item_faq_0".equals(tag)) return R.layout.star_item_faq;
    if ("layout/star_item_msg_service_comment_0".equals(tag)) return R.layout.star_item_msg_service_comment;
    if ("layout/star_item_msg_txt_0".equals(tag)) return R.layout.star_item_msg_txt;
    if ("layout/star_item_robot_speech_0".equals(tag)) return R.layout.star_item_robot_speech;
    if ("layout/star_pop_comment_0".equals(tag)) return R.layout.star_pop_comment;
    if ("layout/star_pop_msg_look_details_0".equals(tag)) return R.layout.star_pop_msg_look_details;
    // Zero stands for an unknown tag; no layout id is zero.
    return 0;
  }

  /**
   * Turns the ids from BR back into their names. For example, 1 gives "bean".
   */
  @Override
  public String convertBrIdToString(int localId) {
    if (localId == BR._all) return "_all";
    if (localId == BR.bean) return "bean";
    if (localId == BR.model) return "model";
    // Any id other than 0, 1 or 2 has no name and gives null.
    return null;
  }
}
