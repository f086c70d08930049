/*
 * Binds the call-log list shown in a SwipeListView owned by CallLogListActivity. Position 0 is a
 * non-clickable "my number" header, and every other position is one contact's call-log row.
 * getView inflates a view and its holder once per view type and then reuses them. It fills in the
 * number, nickname, time and colours from the CallLogItem, and wires buttons that slide the row
 * open or closed. Those buttons also run GUIAgent dialogs for editing the nickname, deleting the
 * logs or forbidding the contact. Each confirmed action records a user-track event, changes data
 * through PhoneDataManager, then asks the activity to reload.
 */
package com.yunos.videochat.phone.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.videochat.base.app.BaseEntity;
import com.yunos.videochat.base.usertrack.VCUserTrackProxy;
import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneCallLog;
import com.yunos.videochat.phone.data.PhoneCallType;
import com.yunos.videochat.phone.data.PhoneContact;
import com.yunos.videochat.phone.data.PhoneDataManager;
import com.yunos.videochat.phone.gui.swipelistview.SwipeListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogAdapter extends BaseAdapter {

	/**
	 * Index 0 always maps to the header type and any other index to a call-log row. Because
	 * getViewTypeCount reports two types, the list keeps separate recycle pools, so a reused
	 * convertView always matches its position's layout.
	 */
	private static final int TYPE_MYNUMBER = 0;
	private static final int TYPE_CALLLOG = 1;
	private static final int TYPE_COUNT = 2;

	private Context context;
	private List<AbstractCallLogItem> data;
	/**
	 * Held weakly. The constructor casts the given context, so passing anything other than a
	 * CallLogListActivity throws ClassCastException.
	 */
	private WeakReference<CallLogListActivity> activityWeakReference;

	public CallLogAdapter(Context context, List<AbstractCallLogItem> data) {
		this.context = context;
		this.data = data;
		activityWeakReference = new WeakReference<CallLogListActivity>((CallLogListActivity)context);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0) {
			return TYPE_MYNUMBER;
		} else {
			return TYPE_CALLLOG;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AbstractCallLogItem getItem(int position) {
		// An out-of-range index returns null instead of throwing. getView casts this result
		// straight away, so it needs a valid position.
		if(0 <= position && position < data.size()) {
			return data.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The header at position 0 is disabled, so it takes no clicks or selection.
		if(0 == position) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The activity and its swipe list are fetched on every bind. The row buttons and dialogs
		// below capture them, together with this position.
		final CallLogListActivity callLogListActivity = activityWeakReference.get();
		final SwipeListView swipeListView = callLogListActivity.getSwipeListView();
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final int type = getItemViewType(position);
		CallLogViewHolder callLogViewHolder		= null;
		MyNumberViewHolder	myNumberViewHolder	= null;
		final AbstractCallLogItem item = getItem(position);

		// On a first bind the layout is inflated and its holder is stored as the view's tag, so
		// later reuse of the view skips the findViewById lookups.
		if (null == convertView) {
			switch (type) {
				case TYPE_MYNUMBER: {
					convertView = li.inflate(RR.layout("phone_mynumber"), parent, false);
					myNumberViewHolder = new MyNumberViewHolder();
					myNumberViewHolder.myNumber = (TextView) convertView.findViewById(RR.id("callloglist_label_myNumber"));

					convertView.setTag(myNumberViewHolder);
				}
				break;

				case TYPE_CALLLOG: {
					convertView = li.inflate(RR.layout("phone_calllog_info"), parent, false);
					callLogViewHolder = new CallLogViewHolder();
					callLogViewHolder.callType = (ImageView) convertView.findViewById(RR.id("calllogitem_image_calltype"));
					callLogViewHolder.bigNumber = (TextView) convertView.findViewById(RR.id("calllogitem_label_bigNumber"));
					callLogViewHolder.smallNumber = (TextView) convertView.findViewById(RR.id("calllogitem_label_smallNumber"));
					callLogViewHolder.nickname = (TextView) convertView.findViewById(RR.id("calllog_item_label_nickname"));
					callLogViewHolder.callTime = (TextView) convertView.findViewById(RR.id("calllogitem_label_timestamp"));

					callLogViewHolder.infoButton = (ImageButton) convertView.findViewById(RR.id("calllogitem_button_actionsEntry"));
					callLogViewHolder.infoButtonLayout = (LinearLayout) convertView
							.findViewById(RR.id("calllogitem_view_actionsEntry"));
					callLogViewHolder.setNickname = (ImageTextButton) convertView.findViewById(RR.id("calllogitem_button_setNickname"));
					callLogViewHolder.deleteCallLog = (ImageTextButton) convertView.findViewById(RR.id("calllogitem_button_delete"));
					callLogViewHolder.forbid = (ImageTextButton) convertView.findViewById(RR.id("calllogitem_button_forbid"));

					convertView.setTag(callLogViewHolder);
				}
				break;
			}
		} else {
			switch (type) {
				case TYPE_MYNUMBER:
					myNumberViewHolder = (MyNumberViewHolder) convertView.getTag();
					break;

				case TYPE_CALLLOG:
					callLogViewHolder = (CallLogViewHolder) convertView.getTag();
					break;
			}
		}

		switch (type) {
			case TYPE_MYNUMBER: {
				myNumberViewHolder = (MyNumberViewHolder)convertView.getTag();
				// The item at position 0 must be a MyNumberItem, or this cast fails.
				MyNumberItem myNumberItem = (MyNumberItem)item;
				String myNumberStr = String.valueOf(myNumberItem.getMyNumber());
				String prefixStr = BaseEntity.getInstance().getApplicationContext().getString(RR.string("callloglist_myNumber"));
				myNumberViewHolder.myNumber.setText(prefixStr + myNumberStr);
			}
			break;

			case TYPE_CALLLOG: {
				CallLogItem callLogItem = (CallLogItem)item;
				final PhoneContact contact = callLogItem.getContact();
				final List<PhoneCallLog> callLogs = callLogItem.getCallLogList();
				callLogItem.getLastCallLog();

				// Counts missed calls across the contact's whole history, not just the latest
				// call.
				final int missedCallLogCount = callLogItem.getMissedCallInCount();

				final String missedCallCountStr = callLogItem.getMissedCallCountString();

				final String nickname = callLogItem.getNickname();
				final String callNumber = callLogItem.getCallNumber();
				final PhoneCallType callType = callLogItem.getCallType();
				final String timestampStr = callLogItem.getCallTimeString();

				Drawable callTypeIcon = null;
				// All three colours start as the confirmed colour. Any missed call in the history
				// switches all of them to the missed colour, whatever the latest call type is. For
				// example, a latest CALLOUT with one earlier missed call still shows in the missed
				// colour.
				int bigNumberColor = context.getResources().getColor(RR.color("calllogItem_number_confirmed_textColor"));
				int smallNumberColor = context.getResources().getColor(RR.color("calllogItem_smallNumber_textColor"));
				int nickNameColor = context.getResources().getColor(RR.color("calllogItem_number_confirmed_textColor"));
				switch (callType) {
					case CALLIN:
						callTypeIcon = context.getResources().getDrawable(RR.drawable("icon_callin"));
						bigNumberColor = context.getResources().getColor(RR.color("calllogItem_number_confirmed_textColor"));
						break;

					case CALLIN_MISSED:
						callTypeIcon = context.getResources().getDrawable(RR.drawable("icon_callin"));
						break;

					case CALLOUT:
						callTypeIcon = context.getResources().getDrawable(RR.drawable("icon_callout"));
						break;
				}

				if(0 < missedCallLogCount) {
					bigNumberColor = context.getResources().getColor(RR.color("calllogItem_number_missed_textColor"));
					smallNumberColor = context.getResources().getColor(RR.color("calllogItem_number_missed_textColor"));
					nickNameColor = context.getResources().getColor(RR.color("calllogItem_number_missed_textColor"));
				}

				if(null != callTypeIcon) {
					callLogViewHolder.callType.setImageDrawable(callTypeIcon);
				}

				// A tap on the action entry button or on its surrounding layout toggles the row
				// open or closed. The infoButton listener set here is replaced further down by an
				// inline copy of the same logic.
				callLogViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_switchItemOpenClose(swipeListView, position);
					}
				});

				callLogViewHolder.infoButtonLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						_switchItemOpenClose(swipeListView, position);
					}
				});

				// With three missed calls the big number reads like "12345 (3)". The small number
				// always shows the bare number.
				callLogViewHolder.bigNumber.setText(callNumber + missedCallCountStr);
				callLogViewHolder.bigNumber.setTextColor(bigNumberColor);
				callLogViewHolder.smallNumber.setText(callNumber);
				callLogViewHolder.smallNumber.setTextColor(smallNumberColor);

				String textForNickName = null;
				// Nickname text is built only for a non-empty nickname and carries the same
				// missed-call suffix.
				if(null != nickname && 0 < nickname.length()) {
					textForNickName = nickname + missedCallCountStr;
				}
				callLogViewHolder.nickname.setText(textForNickName);
				callLogViewHolder.nickname.setTextColor(nickNameColor);

				// Any non-null nickname shows the nickname over the small number and hides the big
				// number. A null nickname shows only the big number.
				if(null != nickname) {

					callLogViewHolder.bigNumber.setVisibility(View.GONE);
					callLogViewHolder.nickname.setVisibility(View.VISIBLE);
					callLogViewHolder.smallNumber.setVisibility(View.VISIBLE);
				} else {

					callLogViewHolder.bigNumber.setVisibility(View.VISIBLE);
					callLogViewHolder.nickname.setVisibility(View.GONE);
					callLogViewHolder.smallNumber.setVisibility(View.GONE);
				}

				// The same check as _switchItemOpenClose: ignore fast repeats, read the open
				// state, record the click, then animate the opposite way.
				callLogViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!GUIAgent.isFastRepeatClicking() && null != swipeListView) {
							boolean opened = swipeListView.isPositionOpened(position);
							VCUserTrackProxy.buttonClicked("ActionsEntryBtn", getPageName(), null);

							if (opened)
								swipeListView.closeAnimate(position);
							else
								swipeListView.openAnimate(position);
						}
					}
				});
				callLogViewHolder.callTime.setText(timestampStr);

				// events for actions_dialog
				ImageTextButton button_setNickName = callLogViewHolder.setNickname;
				// Set nickname: ignores fast repeat taps and closes any open rows. It then opens
				// an edit dialog prefilled with the nickname captured at bind time and hands the
				// dialog to the activity.
				button_setNickName.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!GUIAgent.isFastRepeatClicking()) {
							swipeListView.closeOpenedItems();
							Dialog dialog = GUIAgent.showEditNickDialog(callLogListActivity, nickname,
									new GUIAgent.DialogActionListener() {

										@Override
										public void onClickPositiveButton(Activity activity, Bundle bundle) {
											String newNickname = bundle.getString("nickName");

											// A null result never triggers an update. A non-null
											// result updates when there was no nickname, or when
											// it differs from the old one.
											boolean needUpdate = false;
											if(null == nickname) {

												if(null != newNickname)
													needUpdate = true;
											} else {

												if(null != newNickname && !newNickname.equals(nickname))
													needUpdate = true;
											}

											if(needUpdate) {

												// Normalises the new value: empty or whitespace-only
												// input becomes null, which clears the nickname, and
												// other input is trimmed. For example, "  Bob " is
												// stored as "Bob", and "   " with an old nickname of
												// "Bob" clears it.
												if(null != newNickname && 0 == newNickname.length())
													newNickname = null;

												if(null != newNickname) {

													newNickname = newNickname.trim();
													if(0 == newNickname.length())
														newNickname = null;
												}

												Map<String, String> properties = new HashMap<String, String>();
												properties.put("number", contact.getNumber());
												properties.put("position", String.valueOf(position));
												// is_remark records whether a nickname remains after
												// the edit.
												properties.put("is_remark", String.valueOf(null != newNickname));
												VCUserTrackProxy.commitEvent("Event_CallLogItem_SetNick", getPageName(), 0L, properties);

												// Persists the change first, then reloads, so the
												// reloaded list shows the new nickname.
												PhoneDataManager.getInstance().updateContactNick(contact, newNickname);
												callLogListActivity.reloadCallLogs(false);
											}
										}

										@Override
										public void onClickNegativeButton(Activity activity, Bundle bundle) {
											// none operation.
										}
									});
							callLogListActivity.setDialog(dialog);
						}
					}
				});

				// Delete: closes open rows and asks for confirmation. Here the fast-repeat guard
				// sits on the positive button rather than on this tap.
				callLogViewHolder.deleteCallLog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						swipeListView.closeOpenedItems();
						Dialog dialog = GUIAgent.showConfirmDialog(callLogListActivity,
								callLogListActivity.getString(RR.string("calllogitem_delete_confirm")),
								new GUIAgent.DialogActionListener() {

									@Override
									public void onClickPositiveButton(Activity activity, Bundle bundle) {

										if (!GUIAgent.isFastRepeatClicking()) {

											Map<String, String> properties = new HashMap<String, String>();
											properties.put("number", contact.getNumber());
											properties.put("position", String.valueOf(position));
											properties.put("is_remark", String.valueOf(null != nickname));
											VCUserTrackProxy.commitEvent("Event_CallLogItem_Delete", getPageName(), 0L, properties);

											// Deletes every call log of this contact captured at
											// bind time, not only the latest one.
											PhoneDataManager.getInstance().deleteCallLogs(callLogs);
											callLogListActivity.reloadCallLogs(false);
										}
									}

									@Override
									public void onClickNegativeButton(Activity activity, Bundle bundle) {
										// none operation.
									}
								});
						callLogListActivity.setDialog(dialog);
					}
				});

				// Forbid: after confirmation, marks the contact forbidden, records the event, then
				// reloads the list.
				callLogViewHolder.forbid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						swipeListView.closeOpenedItems();
						Dialog dialog = GUIAgent.showConfirmDialog(callLogListActivity,
								callLogListActivity.getString(RR.string("calllogitem_forbid_confirm")),
								new GUIAgent.DialogActionListener() {

									@Override
									public void onClickPositiveButton(Activity activity, Bundle bundle) {
										if (!GUIAgent.isFastRepeatClicking()) {

											Map<String, String> properties = new HashMap<String, String>();
											properties.put("number", contact.getNumber());
											properties.put("position", String.valueOf(position));
											properties.put("is_remark", String.valueOf(null != nickname));
											VCUserTrackProxy.commitEvent("Event_CallLogItem_Forbid", getPageName(), 0L, properties);

											PhoneDataManager.getInstance().updateContactForbiddenStatus(contact, true);
											callLogListActivity.reloadCallLogs(false);
										}
									}

									@Override
									public void onClickNegativeButton(Activity activity, Bundle bundle) {
										// none operation.
									}
								});
						callLogListActivity.setDialog(dialog);
					}
				});
			}
			break;
		}

		((SwipeListView)parent).recycle(convertView, position);
		return convertView;
	}

	// open/close triggered by click event for item info.
	private void _switchItemOpenClose(final SwipeListView swipeListView, final int position) {
		// Does nothing on a fast repeat click or without a swipe list. Otherwise it records the
		// ActionsEntryBtn click and animates the row to the opposite of its current open state.
		if (!GUIAgent.isFastRepeatClicking() && null != swipeListView) {
			boolean opened = swipeListView.isPositionOpened(position);
			VCUserTrackProxy.buttonClicked("ActionsEntryBtn", getPageName(), null);

			if (opened)
				swipeListView.closeAnimate(position);
			else
				swipeListView.openAnimate(position);
		}
	}

	/**
	 * Used as the page name for every tracking event this adapter sends.
	 */
	public String getPageName() {
		return "CallLogList";
	}

	private static class MyNumberViewHolder {

		public TextView myNumber;
	}

	/**
	 * Holds the views of one call-log row. setNickname, deleteCallLog and forbid are the action
	 * buttons revealed when the row slides open.
	 */
	private static class CallLogViewHolder {

		public ImageView callType;
		public TextView bigNumber; // 大号显示电话号码
		public TextView smallNumber; // 小号显示，只有在bigNumber位置显示NickName时，才显示只显示电话号码
		public TextView nickname;
		public TextView callTime;

		public ImageButton infoButton;
		public LinearLayout infoButtonLayout;
		public ImageTextButton setNickname;
		public ImageTextButton deleteCallLog;
		public ImageTextButton forbid;
	}
}
