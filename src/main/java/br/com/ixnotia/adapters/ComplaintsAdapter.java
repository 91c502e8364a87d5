/*
 * Feeds reported robberies to a ListView and builds each row's title, item description, distance
 * and elapsed-time text from a Complaint. Each list passed to setComplaints is sorted in place by
 * the current mode, and observers are then notified. Calling sort later switches between
 * newest-first and nearest-first. getCount returns a size cached when the list is set, so the
 * list's length should only change through setComplaints.
 */
package br.com.ixnotia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixnotia.R;
import br.com.ixnotia.models.Complaint;
import br.com.ixnotia.util.DateUtil;
import br.com.ixnotia.util.Validate;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ComplaintsAdapter extends BaseAdapter {

    public static final int SORT_BY_DATE = 0;
    public static final int SORT_BY_DISTANCE = 1;

    private Context mContext;
    private List<Complaint> mComplaints;
    /**
     * Count cached by setComplaints and returned by getCount. It is not updated if the list's
     * length changes afterwards.
     */
    private int mSize;

    private int mSortingMode;

    public ComplaintsAdapter(Context c, List<Complaint> complaints, int sortingMode) {
        mContext = c;
        mSortingMode = sortingMode;
        // Field initializers, including the two comparators below, run before this body. The sort
        // reached through setComplaints therefore already has them.
        setComplaints(complaints);
    }

    public void setComplaints(List<Complaint> complaints) {
        mComplaints = complaints;
        if (complaints != null)
            mSize = complaints.size();
        else mSize = 0;
        // Reapplies the stored mode so a new list keeps the ordering chosen earlier. Sorting also
        // triggers notifyDataSetChanged.
        sort(mSortingMode);
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Object getItem(int position) {
        return mComplaints.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mComplaints.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        if (v == null)
            v = LayoutInflater.from(mContext).inflate(R.layout.fragment_complaint_item, null);

        Complaint complaint = mComplaints.get(position);

        ImageView ivFlag = (ImageView) v.findViewById(R.id.iv_flag);
        // Red flags complaints made at gunpoint; orange flags all others.
        ivFlag.setBackgroundResource(complaint.isGunpoint() ? R.color.red : R.color.orange);
        ((TextView) v.findViewById(R.id.tv_title)).setText(composeTitle(complaint));
        ((TextView) v.findViewById(R.id.tv_description)).setText(composeDescription(complaint));
        ((TextView) v.findViewById(R.id.tv_address)).setText(complaint.getAddressCompleted());
        ((TextView) v.findViewById(R.id.tv_distance)).setText(composeDistance(complaint));
        ((TextView) v.findViewById(R.id.tv_time)).setText(composeTime(complaint));
        ((TextView) v.findViewById(R.id.tv_name)).setText(Validate.isNullOrEmpty(complaint.name)
                ? mContext.getString(R.string.anonymous) : complaint.name);

        v.setVisibility(View.VISIBLE);

        return v;
    }

    public String composeTitle(Complaint complaint) {
        String type = complaint.complaintType;
        // A missing type falls back to the generic "stolen" label. The place is lowercased with
        // the default locale, e.g. "Celular" and "Rua" give "Celular rua".
        if (Validate.isNullOrEmpty(type))
            type = mContext.getString(R.string.stolen);

        return String.format("%s %s", type,
                complaint.local.toLowerCase(Locale.getDefault()));
    }

    public String composeDescription(Complaint complaint) {
        // Lista de nomes de itens
        List<String> items = complaint.items;
        int len = 0;
        if (items != null)
            len = items.size();

        // O trecho abaixo tem a lógica para criar a descrição do relato em função da
        // quantidade de itens roubados e da forma como está disposto.
        String desc = "";
        // Joins names with commas, uses " e " before the last and ends with a period. For example,
        // [A, B, C] gives "A, B e C.", [A, B] gives "A e B." and [A] gives "A.".
        for (int i = 0; i < len; i++) {
            desc += items.get(i);
            if (i + 1 == len)
                desc += ".";
            else if (i + 2 == len)
                desc += " e ";
            else
                desc += ", ";
        }

        // With no items, a fixed message is used instead of formatting an empty list.
        return len == 0 ? mContext.getString(R.string.no_stolen_items_reported)
                : String.format(mContext.getString(R.string.item_was_stolen), desc);
    }

    public String composeDistance(Complaint complaint) {
        // Distance is in kilometres. Below 1 km it is shown as whole metres, truncated, so 0.4567
        // gives "456m". Otherwise it has two decimals, so 3.5 gives "3.50Km", with the separator
        // taken from the default locale.
        if (complaint.distance < 1.0)
            // 1.0Km = 1000 metros
            return String.format(Locale.getDefault(), "%s %dm",
                    mContext.getString(R.string.to), (int) (complaint.distance * 1000));
        else
            return String.format(Locale.getDefault(), "%s %.2fKm",
                    mContext.getString(R.string.to), complaint.distance);
    }

    public String composeTime(Complaint complaint) {
        long time = DateUtil.diffSinceNow(complaint.getTimestamp());
        int strResId;

        // Unidades em milissegundos: ano, mês, dia e hora
        long t = DateUtil.convert(time, DateUtil.YEAR);
        // Units are tried from largest to smallest, and the first one giving a positive count is
        // used. A count of 1 picks the singular string.
        if (t > 0) {
            time = t;
            strResId = t == 1 ? R.string.year_ago : R.string.years_ago;
        }
        else if ((t = DateUtil.convert(time, DateUtil.MONTH)) > 0) {
            time = t;
            strResId = t == 1 ? R.string.month_ago : R.string.months_ago;
        }
        else if ((t = DateUtil.convert(time, DateUtil.DAY)) > 0) {
            time = t;
            strResId = t == 1 ? R.string.day_ago : R.string.days_ago;
        }
        else if ((t = DateUtil.convert(time, DateUtil.HOUR)) > 0) {
            time = t;
            strResId = t == 1 ? R.string.hour_ago : R.string.hours_ago;
        }
        else {
            // Caso o tempo seja menor que uma hora mostramos '1' para que o plural seja singular
            time = 1;
            strResId = R.string.less_than_hour;
        }

        // The chosen string resource receives the count as its format argument.
        return String.format(mContext.getString(strResId), time);
    }

    public void sort(int mode) {
        mSortingMode = mode;
        // With no list, the mode is still stored, so it applies once a list is set.
        if (mComplaints != null) {
            Comparator<Complaint> c;
            switch (mode) {
                case SORT_BY_DISTANCE:
                    c = mDistanceComparator;
                    break;
                // Any mode other than SORT_BY_DISTANCE sorts by date.
                default:
                    c = mDateComparator;
                    break;
            }
            Collections.sort(mComplaints, c);
            notifyDataSetChanged();
        }
    }

    private Comparator<Complaint> mDateComparator = new Comparator<Complaint>() {

        @Override
        public int compare(Complaint lhs, Complaint rhs) {
            // Arguments are reversed so the larger, newer timestamp comes first.
            return Long.compare(rhs.getTimestamp(), lhs.getTimestamp());
        }
    };

    private Comparator<Complaint> mDistanceComparator = new Comparator<Complaint>() {

        @Override
        public int compare(Complaint lhs, Complaint rhs) {
            // Ascending distance, nearest first.
            return Double.compare(lhs.distance, rhs.distance);
        }
    };
}
