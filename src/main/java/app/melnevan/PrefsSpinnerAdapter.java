/*
 * Supplies strings to a spinner, building each row by inflating the prefs_spinner_line layout and
 * putting the item at that position into its spinnerLineTv text view.
 */
package app.melnevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import thmn.melnevan.free.R;

class PrefsSpinnerAdapter extends ArrayAdapter<String>
{
	public PrefsSpinnerAdapter(Context context, List<String> dataItems)
	{
		super(context, R.layout.prefs_spinner_line, dataItems);
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row view is inflated on every call, and convertView is never reused.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.prefs_spinner_line, parent, false);

		String dataItem = getItem(position);
		TextView tvSpinnerLine = (TextView)v.findViewById(R.id.spinnerLineTv);
		tvSpinnerLine.setText(dataItem);

		return v;
	}
}
