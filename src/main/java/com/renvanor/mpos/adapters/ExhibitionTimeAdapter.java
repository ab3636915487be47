/*
 * Shows each exposition period in a selection list as its start and end clock times, for example
 * "09:30 To 11:00". getView and getDropDownView both delegate to createTimeView, so the closed and
 * open list look the same.
 */
package com.renvanor.mpos.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.ExpositionPeriod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ExhibitionTimeAdapter extends ArrayAdapter<ExpositionPeriod> {
    private Context context;
    LayoutInflater inflater;

    public ExhibitionTimeAdapter(Context context, int resource,
      List<ExpositionPeriod> objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new row on every call without using convertView. Both strings are parsed with the
     * pattern yyyy-MM-dd'T'HH:mm:ss and each is formatted as HH:mm. Parsing and formatting share
     * the default time zone, so the shown times match the strings. If either string fails to
     * parse, the stack trace is printed and the row shows empty text.
     */
    public View createTimeView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_exhibition_time_list, parent, false);
        TextView data = v.findViewById(R.id.ExhibitionAdditionalListitemTV);
        String datevalueFrom = getItem(position).getFrom();
        String datevalueUntill = getItem(position).getUntil();

        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String formattedTime = "";


        Date fromtime = null;
        Date toTime = null;
        try {
            fromtime = dtf.parse(datevalueFrom);
            toTime = dtf.parse(datevalueUntill);
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
            formattedTime =
              "" + hourFormat.format(fromtime) + " To " + hourFormat.format(toTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data.setText("" + formattedTime);

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createTimeView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createTimeView(position, convertView, parent);
    }
}
