/*
 * Shows a dialog for picking a duration in milliseconds, split into hour, minute, second and
 * tenth-of-a-second fields and bounded by a minimum and maximum taken from the fragment arguments.
 * The value can be edited on four wheel pickers or in four text inputs. setValueFromMillis fills
 * both from one millisecond value, and each field's allowed range depends on the fields before it,
 * so changes cascade from hours down to tenths. getTotalMillis reads whichever mode is active and
 * clamps the result, and the OK button passes it to the listener. The rest of the class finds the
 * sheet view that holds the content and computes and animates offsets that keep it above the
 * on-screen keyboard; resetSheet undoes that setup.
 */
package app.dialog2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import com.prisario.base.activity.BActivity;
import com.prisario.videoconvert.base.BaseActivity;
import com.prisario.videoconvert.view.PressableMarker;
import com.prisario.videoconvert.view.WheelNumberPicker;

import java.util.WeakHashMap;

import app.common.GradientDialog;
import text.FieldOrder;
import app.convert.ui.TabConfigCallback;
import media.video.to.mp3.convert.R;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import app.media4.BillingDetailsHolder;
import app.util.AppUtils;

public class TimeSelectDialog extends GradientDialog implements View.OnClickListener, PressableMarker {
    public String title;
    /**
     * These three values are in milliseconds. Once createContentView has read the arguments,
     * minValue is at least 0 and currentValue lies between minValue and maxValue.
     */
    public int currentValue;
    public int minValue;
    public int maxValue;
    /**
     * True when maxValue reaches at least one hour. In that case the hour views are shown and
     * minutes run from 0 to 59 inside an hour. Otherwise minutes are counted from zero and the
     * hour is treated as 0 everywhere.
     */
    public boolean hasHours;
    public IndexCallback listener;

    /**
     * The dialog starts in wheel mode. onClick flips this flag, and minFor, maxFor and
     * getTotalMillis read pickers or inputs depending on it.
     */
    public boolean wheelMode = true;
    /**
     * Re-entrancy guard. It is raised while code changes pickers or input text itself, so
     * onPickerChanged and clampLaterFields skip reacting to those changes.
     */
    public boolean updating;

    public View rootView;
    public View wheelContainer;
    public View inputContainer;
    public AppCompatImageView modeToggle;
    public WheelNumberPicker hourPicker;
    public WheelNumberPicker minutePicker;
    public WheelNumberPicker secondPicker;
    public WheelNumberPicker tenthPicker;
    public View hourSeparator;
    public AppCompatEditText hourInput;
    public AppCompatEditText minuteInput;
    public AppCompatEditText secondInput;
    public AppCompatEditText tenthInput;
    public View hourInputSeparator;
    public View sheetView;
    public View decorView;
    public ValueAnimator translationAnimator;
    public LayoutListener layoutListener;
    /**
     * NaN means no translation has been recorded yet, so the first animateTranslation call is
     * never skipped as a duplicate.
     */
    public float lastTranslation = Float.NaN;
    public boolean sheetReady;
    /**
     * Caches the height last given to the sheet, either WRAP_CONTENT or a pixel value.
     * setSheetHeight only rewrites the sheet's layout params when this changes, and computeOffset
     * uses it as the sheet's intended height.
     */
    public int lastSheetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Set once onStart has made the status bar transparent. From then on computeOffset treats the
     * top of the screen, 0, as the top of the visible area.
     */
    public boolean statusBarSet;

    /**
     * Values are stored in the arguments bundle so createContentView can read them; a null title
     * becomes an empty string. The listener is kept only in the field, not in the bundle.
     */
    public static void showDialog(BaseActivity activity, String title2, int currentMillis, int minMillis, int maxMillis, IndexCallback listener2) {
        TimeSelectDialog dialog = new TimeSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title2 == null ? "" : title2.toString());
        bundle.putInt("current", currentMillis);
        bundle.putInt("min", minMillis);
        bundle.putInt("max", maxMillis);
        dialog.setArguments(bundle);
        dialog.listener = listener2;
        dialog.show(activity.getSupportFragmentManager(), "DialogTimeSelect");
    }

    /**
     * Reads and clamps the arguments, looks up all views, wires listeners and filters, then loads
     * the current value into both modes before showing the wheel or input layout. If there are no
     * arguments, the fields keep their zero defaults and hasHours is false.
     */
    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.title = args.getString("title", "");
            // For example, min -5 becomes 0. A max of 100 with min 200 becomes 200, and a current
            // value of 50 is then raised to 200.
            this.minValue = Math.max(0, args.getInt("min", 0));
            int maxMillis = Math.max(this.minValue, args.getInt("max", 0));
            this.maxValue = maxMillis;
            this.currentValue = Math.max(this.minValue, Math.min(args.getInt("current", this.minValue), maxMillis));
        }
        this.hasHours = this.maxValue >= 3600000;
        this.rootView = inflater.inflate(R.layout.dialog_time_select, container, false);
        ((TextView) this.rootView.findViewById(R.attr.dialog_time_title)).setText(this.title);
        AppCompatImageView appCompatImageView = (AppCompatImageView) this.rootView.findViewById(R.attr.dialog_time_mode_toggle);
        this.modeToggle = appCompatImageView;
        appCompatImageView.setOnClickListener(this);
        this.rootView.findViewById(R.attr.dialog_time_cancel).setOnClickListener(this);
        this.rootView.findViewById(R.attr.dialog_time_ok).setOnClickListener(this);
        this.wheelContainer = this.rootView.findViewById(R.attr.dialog_time_wheel_container);
        this.inputContainer = this.rootView.findViewById(R.attr.dialog_time_input_container);
        this.hourPicker = (WheelNumberPicker) this.rootView.findViewById(R.attr.dialog_time_wheel_hour);
        this.minutePicker = (WheelNumberPicker) this.rootView.findViewById(R.attr.dialog_time_wheel_minute);
        this.secondPicker = (WheelNumberPicker) this.rootView.findViewById(R.attr.dialog_time_wheel_second);
        this.tenthPicker = (WheelNumberPicker) this.rootView.findViewById(R.attr.dialog_time_wheel_tenth);
        this.hourSeparator = this.rootView.findViewById(R.attr.dialog_time_wheel_sep_hour);
        this.hourInput = (AppCompatEditText) this.rootView.findViewById(R.attr.dialog_time_input_hour);
        this.minuteInput = (AppCompatEditText) this.rootView.findViewById(R.attr.dialog_time_input_minute);
        this.secondInput = (AppCompatEditText) this.rootView.findViewById(R.attr.dialog_time_input_second);
        this.tenthInput = (AppCompatEditText) this.rootView.findViewById(R.attr.dialog_time_input_tenth);
        this.hourInputSeparator = this.rootView.findViewById(R.attr.dialog_time_input_sep_hour);
        // All four hour views appear or vanish together.
        int hourVisibility = this.hasHours ? View.VISIBLE : View.GONE;
        this.hourPicker.setVisibility(hourVisibility);
        this.hourSeparator.setVisibility(hourVisibility);
        this.hourInput.setVisibility(hourVisibility);
        this.hourInputSeparator.setVisibility(hourVisibility);
        // All four pickers report value changes back to this dialog.
        WheelNumberPicker[] pickers = {this.hourPicker, this.minutePicker, this.secondPicker, this.tenthPicker};
        for (int index = 0; index < 4; index++) {
            pickers[index].setOnValueChangedListener(this);
        }
        TabConfigCallback normalFormatter = new TabConfigCallback(9);
        this.hourPicker.setFormatter(normalFormatter);
        this.minutePicker.setFormatter(normalFormatter);
        this.secondPicker.setFormatter(normalFormatter);
        this.tenthPicker.setFormatter(new TabConfigCallback(10));
        styleInput(this.hourInput);
        styleInput(this.minuteInput);
        styleInput(this.secondInput);
        styleInput(this.tenthInput);
        // Field numbers used throughout are 1 hour, 2 minute, 3 second and 4 tenth.
        setupInput(this.hourInput, 1);
        setupInput(this.minuteInput, 2);
        setupInput(this.secondInput, 3);
        setupInput(this.tenthInput, 4);
        // These handlers take 0-based indices, one lower than the field numbers passed to
        // setupInput.
        this.hourInput.setOnEditorActionListener(new EditorActionHandler(this, 0));
        this.minuteInput.setOnEditorActionListener(new EditorActionHandler(this, 1));
        this.secondInput.setOnEditorActionListener(new EditorActionHandler(this, 2));
        this.tenthInput.setOnEditorActionListener(new EditorActionHandler(this, 3));
        // Values and ranges must be set before toggleModeViews, because in input mode it focuses a
        // field and opens the keyboard.
        setValueFromMillis(this.currentValue);
        toggleModeViews();
        return this.rootView;
    }

    /**
     * Each input gets a digit-count cap plus a range filter, key, text-change and focus handlers,
     * all bound to the same field number.
     */
    public final void setupInput(AppCompatEditText input, int field) {
        // The hour field allows 3 digits, the tenth field 1, and the minute and second fields 2
        // each. isValidInput applies the same caps.
        int maxDigits = field == 4 ? 1 : field == 1 ? 3 : 2;
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxDigits), new RangeInputFilter(this, field)});
        input.setOnKeyListener(new TimeKeyListener(field, input, this));
        input.addTextChangedListener(new ValidatingTextWatcher(field, input, this));
        input.setOnFocusChangeListener(new TimeFocusListener(field, input, this));
    }

    /**
     * Sets text size 20 in scaled pixels and a bold face, and takes the color from the dialog's
     * activity, or from the input's own context when there is no activity.
     */
    public final void styleInput(AppCompatEditText input) {
        if (input != null) {
            input.setTextSize(2, 20.0f);
            Context context = this.activity;
            if (context == null) {
                context = input.getContext();
            }
            input.setTextColor(ContextCompat.getColor(context, R.color.white));
            input.setTypeface(input.getTypeface(), 1);
        }
    }

    /**
     * Splits a millisecond value into fields, narrows every picker's range for that split, then
     * writes the fields to both pickers and inputs. With hours, 3,723,400 gives hour 1, minute 2,
     * second 3 and tenth 4. Without hours, 125,300 gives minute 2, second 5 and tenth 3.
     */
    public final void setValueFromMillis(int value) {
        int hour;
        int minute;
        int second;
        int tenth;
        if (this.hasHours) {
            hour = value / 3600000;
            minute = (value % 3600000) / 60000;
            second = (value % 60000) / 1000;
            tenth = (value % 1000) / 100;
        } else {
            hour = 0;
            minute = value / 60000;
            second = (value % 60000) / 1000;
            tenth = (value % 1000) / 100;
        }
        // Raised for the whole update so picker and text changes made here do not start a cascade
        // of re-clamping.
        this.updating = true;
        if (this.hasHours) {
            // Ranges are set from the largest field to the smallest, because each smaller field's
            // bounds depend on the larger values just computed.
            setPickerRange(this.hourPicker, this.minValue / 3600000, this.maxValue / 3600000);
            setPickerRange(this.minutePicker, minMinute(hour), maxMinute(hour));
            setPickerRange(this.secondPicker, minSecond(hour, minute), maxSecond(hour, minute));
            setPickerRange(this.tenthPicker, minTenth(hour, minute, second), maxTenth(hour, minute, second));
        } else {
            setPickerRange(this.minutePicker, this.minValue / 60000, this.maxValue / 60000);
            setPickerRange(this.secondPicker, minSecond(0, minute), maxSecond(0, minute));
            setPickerRange(this.tenthPicker, minTenth(0, minute, second), maxTenth(0, minute, second));
        }
        if (this.hasHours) {
            this.hourPicker.setValue(hour);
            setTextKeepCursor(this.hourInput, formatTime(1, hour));
        }
        this.minutePicker.setValue(minute);
        this.secondPicker.setValue(second);
        this.tenthPicker.setValue(tenth);
        setTextKeepCursor(this.minuteInput, formatTime(2, minute));
        setTextKeepCursor(this.secondInput, formatTime(3, second));
        setTextKeepCursor(this.tenthInput, String.valueOf(tenth));
        this.updating = false;
    }

    /**
     * The lowest minute is the minimum's minute only in the minimum's own hour; any later hour
     * allows 0. With minValue 3,725,000 (1h 2m 5s), hour 1 gives 2 and hour 2 gives 0.
     */
    public final int minMinute(int hour) {
        return hour > this.minValue / 3600000 ? 0 : (this.minValue / 60000) % 60;
    }

    /**
     * Mirrors minMinute at the top end. With maxValue 7,530,000 (2h 5m 30s), hour 2 gives 5 and
     * hour 1 gives 59.
     */
    public final int maxMinute(int hour) {
        return hour < this.maxValue / 3600000 ? 59 : (this.maxValue / 60000) % 60;
    }

    /**
     * Compares the start of the chosen minute with minValue rounded down to whole minutes. With
     * minValue 3,725,000, the rounded value is 3,720,000; at 1h 2m they are equal, so the lowest
     * second is 3725 % 60 = 5. Any later minute allows 0.
     */
    public final int minSecond(int hour, int minute) {
        return toMillis(hour, minute, 0) > ((long) ((this.minValue / 60000) * 60000)) ? 0 : (this.minValue / 1000) % 60;
    }

    /**
     * Upper counterpart of minSecond. Only the minute that holds maxValue is capped below 59.
     */
    public final int maxSecond(int hour, int minute) {
        return toMillis(hour, minute, 0) < ((long) ((this.maxValue / 60000) * 60000)) ? 59 : (this.maxValue / 1000) % 60;
    }

    /**
     * Same pattern one level down: only the second that contains minValue has a lower limit above
     * 0, namely the minimum's hundreds-of-milliseconds digit.
     */
    public final int minTenth(int hour, int minute, int second) {
        return toMillis(hour, minute, second) > ((long) ((this.minValue / 1000) * 1000)) ? 0 : (this.minValue / 100) % 10;
    }

    /**
     * Only the second that contains maxValue caps tenths below 9, at the maximum's
     * hundreds-of-milliseconds digit.
     */
    public final int maxTenth(int hour, int minute, int second) {
        return toMillis(hour, minute, second) < ((long) ((this.maxValue / 1000) * 1000)) ? 9 : (this.maxValue / 100) % 10;
    }

    /**
     * Computes in long so the products cannot overflow. The hour is ignored when hasHours is
     * false, matching how the fields are split in that case.
     */
    public final long toMillis(int hour, int minute, int second) {
        long millis = second * 1000L;
        if (this.hasHours) {
            return minute * 60000L + hour * 3600000L + millis;
        }
        return minute * 60000L + millis;
    }

    /**
     * If max is below min, it is raised to min. The picker's current value is clamped into the
     * range first; for example, a value of 50 with a new range of 0 to 5 becomes 5.
     */
    public static void setPickerRange(WheelNumberPicker picker, int min, int max) {
        int max2 = Math.max(max, min);
        int current = picker.getValue();
        if (current < min) {
            current = min;
        } else if (current > max2) {
            current = max2;
        }
        // The new bounds are applied before the clamped value, so the picker never holds a value
        // outside its own range.
        picker.setMinValue(min);
        picker.setMaxValue(max2);
        picker.setValue(current);
    }

    /**
     * Tenths are written as a bare digit. Hours get at least two digits, so 5 becomes "05" and 123
     * stays "123". Minutes and seconds are always zero-padded to two digits.
     */
    public static String formatTime(int field, int value) {
        if (field == 4) {
            return String.valueOf(value);
        }
        if (field == 1) {
            return value < 10 ? String.format("%02d", Integer.valueOf(value)) : String.valueOf(value);
        }
        return String.format("%02d", Integer.valueOf(value));
    }

    /**
     * Raises the updating flag around setText and moves the cursor to the end. It restores the
     * previous flag value instead of false, so a call made inside an already-guarded batch leaves
     * the guard raised.
     */
    public final void setTextKeepCursor(EditText editText, String text) {
        boolean wasUpdating = this.updating;
        this.updating = true;
        editText.setText(text);
        CharSequence cursor = editText.getText();
        if (cursor != null) {
            editText.setSelection(cursor.length());
        }
        this.updating = wasUpdating;
    }

    /**
     * In wheel mode the toggle icon shows the keyboard image and the keyboard is hidden. In input
     * mode the toggle shows the wheel image and the first visible field takes focus and opens the
     * keyboard.
     */
    public final void toggleModeViews() {
        if (this.wheelMode) {
            this.wheelContainer.setVisibility(View.VISIBLE);
            this.inputContainer.setVisibility(View.GONE);
            this.modeToggle.setImageResource(R.drawable.vector_time_mode_keyboard);
            if (this.minuteInput != null) {
                AppUtils.hideKeyboard(this.minuteInput, this.activity);
                return;
            }
            return;
        }
        this.wheelContainer.setVisibility(View.GONE);
        this.inputContainer.setVisibility(View.VISIBLE);
        this.modeToggle.setImageResource(R.drawable.vector_time_mode_wheel);
        // Without hours the hour input is gone, so the minute input is the first field.
        AppCompatEditText focusTarget = this.hasHours ? this.hourInput : this.minuteInput;
        focusTarget.requestFocus();
        AppUtils.showKeyboardDelayed(focusTarget, this.activity);
    }

    /**
     * Used while typing. Empty text is accepted so a field can be cleared. Otherwise the text must
     * be only digits, fit the field's digit cap and stay at or below maxFor. Lower bounds are not
     * checked here; clamping enforces them later. For example, "7" is rejected for minutes when
     * the current maximum minute is 5.
     */
    public final boolean isValidInput(int field, String text) {
        if (text == null || text.isEmpty()) {
            return true;
        }
        if (!text.matches("\\d+")) {
            return false;
        }
        int value = toIntOrZero(text);
        int max = maxFor(field);
        int maxLength = field == 4 ? 1 : field == 1 ? 3 : 2;
        return text.length() <= maxLength && value <= max;
    }

    /**
     * Bounds for one field depend on the larger fields before it. Those values come from the
     * inputs, or from the pickers in wheel mode. Missing or unparsable text counts as 0.
     */
    public final int minFor(int field) {
        int hour = this.hasHours ? toIntOrZero(textOf(this.hourInput)) : 0;
        int minute = toIntOrZero(textOf(this.minuteInput));
        int second = toIntOrZero(textOf(this.secondInput));
        if (this.wheelMode) {
            hour = this.hasHours ? this.hourPicker.getValue() : 0;
            minute = this.minutePicker.getValue();
            second = this.secondPicker.getValue();
        }
        // Branches on the position FieldOrder gives for the field: 0 is the hour bound, 1 the
        // minute, 2 the second and 3 the tenth. Any other position gives 0.
        int i = FieldOrder.ordinal(field);
        if (i == 0) {
            return this.minValue / 3600000;
        }
        if (i == 1) {
            return this.hasHours ? minMinute(hour) : this.minValue / 60000;
        }
        if (i == 2) {
            return minSecond(hour, minute);
        }
        if (i != 3) {
            return 0;
        }
        return minTenth(hour, minute, second);
    }

    /**
     * Same inputs and branching as minFor, but returns the upper bound for the field.
     */
    public final int maxFor(int field) {
        int hour = this.hasHours ? toIntOrZero(textOf(this.hourInput)) : 0;
        int minute = toIntOrZero(textOf(this.minuteInput));
        int second = toIntOrZero(textOf(this.secondInput));
        if (this.wheelMode) {
            hour = this.hasHours ? this.hourPicker.getValue() : 0;
            minute = this.minutePicker.getValue();
            second = this.secondPicker.getValue();
        }
        int i = FieldOrder.ordinal(field);
        if (i == 0) {
            return this.maxValue / 3600000;
        }
        if (i == 1) {
            return this.hasHours ? maxMinute(hour) : this.maxValue / 60000;
        }
        if (i == 2) {
            return maxSecond(hour, minute);
        }
        if (i != 3) {
            return 0;
        }
        return maxTenth(hour, minute, second);
    }

    /**
     * In input mode, every visible field is first clamped and rewritten in canonical form, from
     * hours to tenths, so each later field's bounds use the already-corrected earlier values. The
     * sum is then clamped to minValue and maxValue once more.
     */
    public final int getTotalMillis() {
        int hour;
        int minute;
        int second;
        int tenth;
        if (this.wheelMode) {
            hour = this.hasHours ? this.hourPicker.getValue() : 0;
            minute = this.minutePicker.getValue();
            second = this.secondPicker.getValue();
            tenth = this.tenthPicker.getValue();
        } else {
            if (this.hasHours) {
                clampAndSync(this.hourInput, 1);
            }
            clampAndSync(this.minuteInput, 2);
            clampAndSync(this.secondInput, 3);
            clampAndSync(this.tenthInput, 4);
            hour = this.hasHours ? toIntOrZero(textOf(this.hourInput)) : 0;
            minute = toIntOrZero(textOf(this.minuteInput));
            second = toIntOrZero(textOf(this.secondInput));
            tenth = toIntOrZero(textOf(this.tenthInput));
        }
        // For example, 1h 2m 3s 4t gives 400 + 3,000 + 3,600,000 + 120,000 = 3,723,400.
        int i = (tenth * 100) + (second * 1000) + (this.hasHours ? (hour * 3600000) + (minute * 60000) : minute * 60000);
        return Math.max(this.minValue, Math.min(i, this.maxValue));
    }

    /**
     * Clamps the field into its current bounds and always rewrites it, so "5" for minutes becomes
     * "05". The fields after it are then re-clamped against the new value.
     */
    public final void clampAndSync(AppCompatEditText input, int field) {
        int min = minFor(field);
        int max = maxFor(field);
        String text = input.getText() == null ? "" : input.getText().toString();
        int value = Math.max(min, Math.min(toIntOrZero(text), max));
        setTextKeepCursor(input, formatTime(field, value));
        clampLaterFields(field);
    }

    /**
     * Unlike clampAndSync, this rewrites the text only when the value is out of range, so in-range
     * text the user typed keeps its form.
     */
    public final void clampInput(AppCompatEditText input, int field) {
        int min = minFor(field);
        int max = maxFor(field);
        String text = input.getText() == null ? "" : input.getText().toString();
        int value = toIntOrZero(text);
        if (value < min || value > max) {
            setTextKeepCursor(input, formatTime(field, Math.max(min, Math.min(value, max))));
        }
    }

    /**
     * Does nothing while updating is raised. Otherwise it re-clamps every field after the given
     * one. For example, lowering the minute to the minimum's minute can raise a seconds value of
     * "01" to "05".
     */
    public final void clampLaterFields(int field) {
        if (!this.updating) {
            this.updating = true;
            // The minute is only re-clamped after an hour change when hours exist. Without hours
            // the minute is the first field.
            if (FieldOrder.ordinal(field) <= 0 && this.hasHours) {
                clampInput(this.minuteInput, 2);
            }
            if (FieldOrder.ordinal(field) <= 1) {
                clampInput(this.secondInput, 3);
            }
            if (FieldOrder.ordinal(field) <= 2) {
                clampInput(this.tenthInput, 4);
            }
            this.updating = false;
        }
    }

    /**
     * Null, blank or unparsable text, including numbers too large for int, yields 0. Surrounding
     * whitespace is trimmed before parsing.
     */
    public static int toIntOrZero(String text) {
        if (text != null) {
            String text2 = text.trim();
            if (text2.isEmpty()) {
                return 0;
            }
            try {
                return Integer.parseInt(text2);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Returns "0" when there is no view or text, so toIntOrZero treats a missing field as zero.
     */
    public static String textOf(EditText editText) {
        return (editText == null || editText.getText() == null) ? "0" : editText.getText().toString();
    }

    /**
     * Reacts to a wheel change by narrowing the ranges of the smaller pickers only. Changing the
     * tenth picker needs no update. The updating guard stops the range changes made here from
     * re-entering.
     */
    public final void onPickerChanged(WheelNumberPicker picker) {
        if (!this.updating) {
            int hour = this.hasHours ? this.hourPicker.getValue() : 0;
            int minute = this.minutePicker.getValue();
            int second = this.secondPicker.getValue();
            this.updating = true;
            // After an hour change the minute picker may be clamped, so the minute is read again
            // before the second range is computed. The second is re-read the same way before the
            // tenth range.
            if (picker == this.hourPicker) {
                setPickerRange(this.minutePicker, minMinute(hour), maxMinute(hour));
                int minute2 = this.minutePicker.getValue();
                setPickerRange(this.secondPicker, minSecond(hour, minute2), maxSecond(hour, minute2));
                int second2 = this.secondPicker.getValue();
                setPickerRange(this.tenthPicker, minTenth(hour, minute2, second2), maxTenth(hour, minute2, second2));
            } else if (picker == this.minutePicker) {
                setPickerRange(this.secondPicker, minSecond(hour, minute), maxSecond(hour, minute));
                int second3 = this.secondPicker.getValue();
                setPickerRange(this.tenthPicker, minTenth(hour, minute, second3), maxTenth(hour, minute, second3));
            } else if (picker == this.secondPicker) {
                setPickerRange(this.tenthPicker, minTenth(hour, minute, second), maxTenth(hour, minute, second));
            }
            this.updating = false;
        }
    }

    /**
     * Cancel hides the keyboard and dismisses without calling the listener. OK reads the total
     * before dismissing and calls the listener after, if one is set.
     */
    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.attr.dialog_time_cancel) {
            AppUtils.hideKeyboard(this.minuteInput, this.activity);
            dismissAllowingStateLoss();
        } else if (viewId == R.attr.dialog_time_ok) {
            // Reading first matters because in input mode getTotalMillis also clamps and rewrites
            // the fields.
            int total = getTotalMillis();
            AppUtils.hideKeyboard(this.minuteInput, this.activity);
            dismissAllowingStateLoss();
            IndexCallback indexCallback = this.listener;
            if (indexCallback != null) {
                indexCallback.onItemSelected(total);
            }
        } else if (viewId == R.attr.dialog_time_mode_toggle) {
            // The toggle proceeds only when isClickAllowed returns true.
            if (!AppUtils.isClickAllowed()) {
                return;
            }

            // The current total is carried across the switch: both modes are reloaded from it
            // before the layout flips, so the value does not change when the mode does.
            int movedMillis = getTotalMillis();
            this.currentValue = movedMillis;
            this.wheelMode = !this.wheelMode;
            setValueFromMillis(movedMillis);
            toggleModeViews();
        }
    }

    /**
     * Makes the window draw edge to edge with a transparent status bar. It then finds the sheet
     * view, disables clipping around it, and attaches insets and layout listeners used for
     * keyboard tracking.
     */
    @Override
    public final void onStart() {
        super.onStart();

        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setSoftInputMode(48);
            if (Build.VERSION.SDK_INT >= 30) {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            } else {
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
            window.setStatusBarColor(Color.TRANSPARENT);
            statusBarSet = true;
        }

        if (this.activity != null && this.rootView != null && getDialog() != null) {
            // Clears the listeners and translation from any earlier start before attaching new
            // ones.
            resetSheet();
            View sheet = null;
            View root = this.rootView;
            // The sheet is the first ancestor that wraps its content inside a match-parent container; otherwise the root itself.
            findSheet:
            {
                if (root != null) {
                    ViewParent parent = root.getParent();
                    while (parent instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) parent;
                        sheet = group;
                        group.setClipChildren(false);
                        group.setClipToPadding(false);
                        ViewGroup.LayoutParams params = group.getLayoutParams();
                        parent = group.getParent();
                        // The walk stops at the first ancestor whose height is wrap-content (-2)
                        // inside a parent with match-parent (-1) height. Every ancestor passed on
                        // the way has clipping turned off.
                        if (parent instanceof ViewGroup && params != null && params.height == -2) {
                            ViewGroup.LayoutParams parentParams = ((ViewGroup) parent).getLayoutParams();
                            if (parentParams != null && parentParams.height == -1) {
                                break findSheet;
                            }
                        }
                    }
                    // Reached only when the walk ends without a match; the root view itself is
                    // then used as the sheet.
                    sheet = root;
                }
            }
            this.sheetView = sheet;
            Window dialogWindow = getDialog().getWindow();
            if (this.sheetView != null && dialogWindow != null) {
                decorView = dialogWindow.getDecorView();

                // The sheet moves by translation, so every ancestor must stop clipping or the
                // moved sheet would be cut off.
                disableClipping(sheetView);
                disableClipping(decorView);

                // This holder is installed as the decor view's insets animation callback with this
                // dialog as its hideRunnable.
                BillingDetailsHolder billingDetailsHolder = new BillingDetailsHolder(0);
                billingDetailsHolder.hideRunnable = this;
                ViewCompat.setWindowInsetsAnimationCallback(decorView, billingDetailsHolder);

                ViewCompat.setOnApplyWindowInsetsListener(decorView, new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(this, 15));
                // Asks for insets to be dispatched now so the listener just attached sees the
                // current state.
                ViewCompat.requestApplyInsets(decorView);

                View contentView = ((BaseActivity) activity).findViewById(android.R.id.content);
                if (contentView != null) {
                    // The listener is kept so resetSheet can remove it from the same observer
                    // later.
                    layoutListener = new LayoutListener(this);
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                }
            }
        }
    }

    /**
     * Walks from the view up through each ancestor. It turns off child, padding and outline
     * clipping on each one until it reaches a parent that is not a View.
     */
    public static void disableClipping(View view) {
        View current = view;
        while (current != null) {
            if (current instanceof ViewGroup) {
                ((ViewGroup) current).setClipChildren(false);
                ((ViewGroup) current).setClipToPadding(false);
            }
            current.setClipToOutline(false);
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
    }

    /**
     * Targets within 1 px of zero snap to exactly 0 and restore the wrap-content height. A target
     * already reached and recorded is ignored. A small jump is applied directly. Otherwise any
     * running animation is cancelled and a new 280 ms eased animation starts from the current
     * position.
     */
    public final void animateTranslation(float target) {
        if (this.sheetView != null) {
            if (Math.abs(target) < 1.0f) {
                target = 0.0f;
                setSheetHeight(-2, false);
            }
            if (!Float.isNaN(this.lastTranslation) && Math.abs(this.lastTranslation - target) < 1.0f && Math.abs(this.sheetView.getTranslationY() - target) < 1.0f) {
                return;
            }
            this.lastTranslation = target;
            float current = this.sheetView.getTranslationY();
            if (Math.abs(current - target) < 1.0f) {
                setSheetTranslation(target);
                return;
            }
            // Cancelling first means only one animator drives the sheet at a time.
            ValueAnimator valueAnimator = this.translationAnimator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
                this.translationAnimator = null;
            }
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{current, target});
            this.translationAnimator = ofFloat;
            ofFloat.setDuration(280);
            this.translationAnimator.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.0f, 1.0f));
            this.translationAnimator.addUpdateListener(new TranslationListener(this));
            this.translationAnimator.start();
        }
    }

    /**
     * Applies the same snap to 0 as animateTranslation, skips setting an unchanged value, and
     * records the value as the last translation.
     */
    public final void setSheetTranslation(float value) {
        if (this.sheetView != null) {
            if (Math.abs(value) < 1.0f) {
                value = 0.0f;
                setSheetHeight(-2, false);
            }
            if (this.sheetView.getTranslationY() != value) {
                this.sheetView.setTranslationY(value);
            }
            this.lastTranslation = value;
        }
    }

    /**
     * Returns 0 when there is no sheet, no decor view or no keyboard inset. Otherwise it uses the
     * screen y of the keyboard's top as the target bottom. For example, a decor view at 0 with
     * height 2400 and a keyboard inset of 900 gives 1500.
     */
    public final float computeInsetOffset(WindowInsetsCompat insets) {
        View view;
        View view2 = this.sheetView;
        if (view2 == null || (view = this.decorView) == null) {
            return 0.0f;
        }
        int keyboardBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        if (keyboardBottom <= 0) {
            return 0.0f;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return computeOffset((loc[1] + view.getHeight()) - keyboardBottom);
    }

    /**
     * Layout-based alternative to computeInsetOffset. It uses the visible display frame of the
     * content view to find the target bottom.
     */
    public final float computeWindowOffset() {
        BActivity activity = this.activity;
        if (activity == null || this.sheetView == null) {
            return 0.0f;
        }
        View root = ((BaseActivity) activity).findViewById(android.R.id.content);
        if (root == null) {
            return 0.0f;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int threshold = AppUtils.dpToPx(this.activity, 100.0f);
        // A hidden area of 100 dp or less is treated as no keyboard, giving 0. For example, a root
        // height of 2400 with a visible frame of 0 to 1500 hides 900 px, so the offset is computed
        // for a bottom of 1500.
        if (root.getRootView().getHeight() - (visible.bottom - visible.top) <= threshold) {
            return 0.0f;
        }
        return computeOffset(visible.bottom);
    }

    /**
     * Returns the translation, 0 or negative, that brings the sheet's bottom up to targetBottom
     * without pushing its top above the visible top. Along the way it sizes the sheet: fixed and
     * scrollable when the content does not fit, wrap-content otherwise.
     */
    public final float computeOffset(int targetBottom) {
        int visibleTop;
        View view = this.sheetView;
        if (view == null) {
            return 0.0f;
        }
        int rootHeight = 0;
        // Once the status bar is transparent the window draws from the top of the screen, so 0 is
        // used as the top.
        if (this.statusBarSet || this.decorView == null) {
            visibleTop = 0;
        } else {
            Rect rect = new Rect();
            this.decorView.getWindowVisibleDisplayFrame(rect);
            visibleTop = rect.top;
        }
        int available = Math.max(0, targetBottom - visibleTop);
        View view2 = this.rootView;
        if (view2 == null) {
            rootHeight = 0;
        } else {
            // Measures the root's first child, or the root itself, at an exact width and unbounded
            // height to get the content's full natural height. The width falls back from the root
            // to the sheet to the screen width.
            View content = view2 instanceof ViewGroup ? ((ViewGroup) view2).getChildCount() > 0 ? ((ViewGroup) this.rootView).getChildAt(0) : view2 : view2;
            int width = this.rootView.getWidth();
            if (width <= 0) {
                View view3 = this.sheetView;
                if (view3 != null) {
                    width = view3.getWidth();
                }
            }
            if (width <= 0) {
                BActivity activity = this.activity;
                if (activity != null) {
                    width = ((BaseActivity) activity).getResources().getDisplayMetrics().widthPixels;
                }
            }
            content.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
            rootHeight = content.getMeasuredHeight();
        }
        // When measuring gives nothing, the sheet's current height, at least 1, is used instead.
        int measuredHeight = rootHeight <= 0 ? Math.max(1, this.sheetView.getHeight()) : rootHeight;
        // Scrolling is used only when there is room left and the content is taller than it. The
        // sheet then gets exactly the available height.
        boolean scroll = available > 0 && measuredHeight > available;
        setSheetHeight(!scroll ? -2 : available, scroll);
        if (this.sheetView != null) {
            // Top padding on the sheet and its parent is removed so it does not eat into the
            // available height.
            if (this.sheetView.getPaddingTop() != 0) {
                this.sheetView.setPadding(this.sheetView.getPaddingLeft(), 0, this.sheetView.getPaddingRight(), this.sheetView.getPaddingBottom());
            }
            ViewParent parent = this.sheetView.getParent();
            if (parent instanceof View) {
                View parentView = (View) parent;
                if (parentView.getPaddingTop() != 0) {
                    parentView.setPadding(parentView.getPaddingLeft(), 0, parentView.getPaddingRight(), parentView.getPaddingBottom());
                }
            }
        }
        int[] sheetLoc = new int[2];
        this.sheetView.getLocationOnScreen(sheetLoc);
        int sheetBottom = sheetLoc[1] + this.sheetView.getHeight();
        // getLocationOnScreen includes the current translation, so subtracting it gives where the
        // sheet's bottom sits when untranslated.
        int screenTargetTop = sheetBottom - ((int) this.sheetView.getTranslationY());
        int naturalTop = screenTargetTop - (this.lastSheetHeight == -2 ? this.sheetView.getHeight() : this.lastSheetHeight);
        // For example, with an untranslated bottom of 2400 and a target of 1500, the offset is
        // -900. A sheet 1000 tall starts at 1400 and ends at 500, which fits. A sheet 2000 tall
        // would start at 400, so the offset is limited to -400 to stop at the top.
        float offset = screenTargetTop > targetBottom ? (float) (-(screenTargetTop - targetBottom)) : 0.0f;
        if (((float) naturalTop) + offset < ((float) visibleTop)) {
            offset = ((float) visibleTop) - ((float) naturalTop);
        }
        return offset;
    }

    /**
     * When constrained, the root is set to match-parent and may scroll inside the fixed sheet
     * height. Otherwise both are set to wrap-content.
     */
    public final void setSheetHeight(int height, boolean constrained) {
        if (this.sheetView != null && this.rootView != null) {
            int contentHeight = constrained ? -1 : -2;
            // The sheet's layout params are only touched when the height actually changes, which
            // avoids extra layout passes on repeated calls.
            boolean scrollHeightChanged = height != this.lastSheetHeight;
            this.lastSheetHeight = height;
            if (scrollHeightChanged) {
                ViewGroup.LayoutParams sheetParams = this.sheetView.getLayoutParams();
                if (sheetParams != null) {
                    sheetParams.height = height;
                    this.sheetView.setLayoutParams(sheetParams);
                }
            }
            ViewGroup.LayoutParams rootParams = this.rootView.getLayoutParams();
            if (rootParams != null && rootParams.height != contentHeight) {
                rootParams.height = contentHeight;
                this.rootView.setLayoutParams(rootParams);
            }
            // A constrained scroll root overscrolls only when its content scrolls and allows
            // nested scrolling; otherwise it never overscrolls and nested scrolling is off.
            if (this.rootView instanceof NestedScrollView) {
                View view2 = this.rootView;
                ((NestedScrollView) view2).setOverScrollMode(constrained ? 1 : 2);
                ViewCompat.setNestedScrollingEnabled(view2, constrained);
            }
        }
    }

    /**
     * The sheet state is reset before the view hierarchy is torn down, while the views are still
     * reachable.
     */
    @Override
    public final void onDestroyView() {
        resetSheet();
        super.onDestroyView();
    }

    /**
     * Undoes the onStart setup: stops the animation, restores wrap-content height, detaches the
     * decor listeners, removes the layout listener, and zeroes the translations.
     */
    public final void resetSheet() {
        ValueAnimator valueAnimator = this.translationAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.translationAnimator = null;
        }
        this.sheetReady = false;
        this.lastTranslation = Float.NaN;
        // This runs before sheetView is cleared, because setSheetHeight does nothing without a
        // sheet.
        setSheetHeight(-2, false);
        View view = this.decorView;
        if (view != null) {
            ViewCompat.setWindowInsetsAnimationCallback(view, null);
            ViewCompat.setOnApplyWindowInsetsListener(this.decorView, null);
            this.decorView = null;
        }
        // The listener is removed only from a live observer; a dead observer would throw on
        // removal.
        if (this.layoutListener != null && this.activity != null) {
            View root = ((BaseActivity) this.activity).findViewById(android.R.id.content);
            if (root != null) {
                ViewTreeObserver observer = root.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this.layoutListener);
                }
            }
        }
        this.layoutListener = null;
        View view2 = this.sheetView;
        if (view2 != null) {
            view2.setTranslationY(0.0f);
        }
        View view3 = this.rootView;
        // The root is reset separately only when it is not the sheet itself, which was already
        // reset above.
        if (!(view3 == null || view3 == this.sheetView)) {
            view3.setTranslationY(0.0f);
        }
        this.sheetView = null;
    }
}
