package com.yunos.videochat.phone.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yunos.videochat.phone.app.RR;
import com.yunos.videochat.phone.data.PhoneDataManager;

import java.util.ArrayList;
import java.util.List;

// The blocked contacts; each can be unblocked, which takes it back to the call-log list.
public class BlackListActivity extends BaseActivity {

    /**
     * The adapter's backing list; reload refills it in place before notifying.
     */
    private final List<BlackCallLogItem> data = new ArrayList<BlackCallLogItem>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RR.layout("phone_activity_blacklist"));
        ListView listView = (ListView) findViewById(RR.id("blacklist_view"));
        listView.setEmptyView(findViewById(RR.id("blacklist_empty")));
        adapter = new BlackListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so blocks and unblocks made elsewhere show up.
        reload();
    }

    private void reload() {
        data.clear();
        data.addAll(PhoneDataManager.getInstance().getBlackCallLogItemList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getUtPage() {
        return "BlackList";
    }

    private class BlackListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BlackCallLogItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(BlackListActivity.this)
                        .inflate(RR.layout("phone_blacklist_item"), parent, false);
            }
            final BlackCallLogItem item = getItem(position);
            String nickname = item.getNickname();
            // Nickname and number when a nickname is set, e.g. "nick (12345)"; otherwise the
            // number alone.
            String label = nickname != null && nickname.length() > 0
                    ? nickname + " (" + item.getCallNumber() + ")" : item.getCallNumber();
            ((TextView) convertView.findViewById(RR.id("blacklistitem_label_number"))).setText(label);
            // Set on every bind because rows are recycled; the listener keeps this row's item.
            convertView.findViewById(RR.id("blacklistitem_button_unblock")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneDataManager.getInstance().updateContactForbiddenStatus(item.getContact(), false);
                    // The list is rebuilt, so the unblocked contact leaves this screen.
                    reload();
                }
            });
            return convertView;
        }
    }
}
