/*
 * Binds PushMessage objects to reused rows and sets a click listener per row. The listener picks
 * its target from the message's action: "web" with a non-empty URL starts WebViewActivity with the
 * URL, action "news" and a from tag; "showBuy" calls DialogUtils.openShop with "all". Any other
 * action does nothing.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelia.cloudphone.R;
import com.lornelia.cloudphone.WebViewActivity;
import com.lornelia.entities.PushMessage;
import com.lornelia.util.DialogUtils;

import java.util.List;

/**
 * The push messages: title, text and time per row. A tap on a message with a web address opens
 * it in the web page (from "msgAdapter"); a "showBuy" message opens the shop.
 */
public class MessageAdapter extends BaseAdapter {

	private final List<PushMessage> messages;
	private final Context context;

	public MessageAdapter(List<PushMessage> messages, Context context) {
		this.messages = messages;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
		final PushMessage message = messages.get(position);
		((TextView) view.findViewById(R.id.item_message_title)).setText(message.getTitle());
		((TextView) view.findViewById(R.id.item_message_description)).setText(message.getDescription());
		((TextView) view.findViewById(R.id.item_message_time)).setText(message.getTime());
		// A new listener is set on each draw, so a recycled row never keeps the message it showed
		// before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAction and getUrl must not return null here, since equals is called on their
				// results.
				if (message.getAction().equals("web") && !message.getUrl().equals("")) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", message.getUrl());
					intent.putExtra("action", "news");
					intent.putExtra("from", "msgAdapter");
					context.startActivity(intent);
				} else if (message.getAction().equals("showBuy")) {
					DialogUtils.openShop("all", "", null, context);
				}
			}
		});
		return view;
	}
}
