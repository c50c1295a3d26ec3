/*
 * Stand-in for the CountryCodePicker view (served only for AndroidX, which this app does not use):
 * a spinner of every country calling code that libphonenumber knows, set at first to the device's
 * country.
 */
package com.hbb20;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends AppCompatSpinner {

    private final List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Collections.sort(regions);
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add(new Locale("", region).getDisplayCountry() + " (+" + code(region) + ")");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        int index = regions.indexOf(Locale.getDefault().getCountry());
        setSelection(Math.max(index, 0));
    }

    private static int code(String region) {
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + code(regions.get(getSelectedItemPosition()));
    }
}
