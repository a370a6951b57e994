/*
 * Fills item_order_list rows from order maps keyed title, orderNum, systemDate, payMoney and
 * state. setData swaps the list without redrawing, so the owner notifies the adapter afterwards.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import java.util.LinkedList;
import java.util.Map;

/**
 * One row per membership order: title, number, order time, amount and paid state.
 */
public class OrderListAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<Map<String, Object>> orders;

    public OrderListAdapter(Context context, LinkedList<Map<String, Object>> orders) {
        this.context = context;
        this.orders = orders;
    }

    public void setData(LinkedList<Map<String, Object>> orders) {
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only inflates when no recycled row is offered; every text is reset below, so reuse
        // carries nothing over.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false);
        }
        // title and state are dereferenced and must be present, while the other three are
        // concatenated and show as "null" when absent.
        Map<String, Object> order = orders.get(position);
        ((TextView) convertView.findViewById(R.id.order_item_title)).setText(order.get("title").toString());
        ((TextView) convertView.findViewById(R.id.order_item_num)).setText("订单号：" + order.get("orderNum"));
        ((TextView) convertView.findViewById(R.id.order_item_time)).setText("下单时间：" + order.get("systemDate"));
        ((TextView) convertView.findViewById(R.id.order_item_money)).setText("¥" + order.get("payMoney"));
        ((TextView) convertView.findViewById(R.id.order_item_state)).setText(order.get("state").equals("0") ? "未支付" : "已支付");
        return convertView;
    }
}
