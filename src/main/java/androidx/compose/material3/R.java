package androidx.compose.material3;

public final class R {
    private R() {}

    public static final class integer {
        public static int m3c_window_layout_in_display_cutout_mode = 0x7f070001;

        private integer() {}
    }

    public static final class string {
        /**
         * Content description for the collapse icon.
         */
        public static int m3c_bottom_sheet_collapse_description = 0x7f0a0010;

        /**
         * Content description for the dismiss icon.
         */
        public static int m3c_bottom_sheet_dismiss_description = 0x7f0a0011;

        /**
         * Content description for the drag handle.
         */
        public static int m3c_bottom_sheet_drag_handle_description = 0x7f0a0012;

        /**
         * Content description for the expand icon.
         */
        public static int m3c_bottom_sheet_expand_description = 0x7f0a0013;

        /**
         * Spoken description of the pane.
         */
        public static int m3c_bottom_sheet_pane_title = 0x7f0a0014;

        /**
         * Headline for the date input.
         */
        public static int m3c_date_input_headline = 0x7f0a0015;

        /**
         * The headline's a11y description when the input mode is selected, without a date
         * input.
         */
        public static int m3c_date_input_headline_description = 0x7f0a0016;

        /**
         * Helper text for when the date input field doesn't match the pattern.
         */
        public static int m3c_date_input_invalid_for_pattern = 0x7f0a0017;

        /**
         * Helper text for when the date has been marked as unselectable by using
         * SelectableDates.
         */
        public static int m3c_date_input_invalid_not_allowed = 0x7f0a0018;

        /**
         * Helper text for when year is out of a permitted year range.
         */
        public static int m3c_date_input_invalid_year_range = 0x7f0a0019;

        /**
         * TextField label that is applied to the default date input component.
         */
        public static int m3c_date_input_label = 0x7f0a001a;

        /**
         * TextField content description when no date is provided in the input field.
         */
        public static int m3c_date_input_no_input_description = 0x7f0a001b;

        /**
         * A title for the date entry mode switch button.
         */
        public static int m3c_date_input_title = 0x7f0a001c;

        /**
         * A headline for the date picker in the selection mode.
         */
        public static int m3c_date_picker_headline = 0x7f0a001d;

        /**
         * The headline's a11y description when the input mode is selected, with no selection.
         */
        public static int m3c_date_picker_headline_description = 0x7f0a001e;

        /**
         * Content description for navigating to a year.
         */
        public static int m3c_date_picker_navigate_to_year_description = 0x7f0a001f;

        /**
         * Indicates that there is no selection (i.e., current month).
         */
        public static int m3c_date_picker_no_selection_description = 0x7f0a0020;

        /**
         * Turn a word into an action of scrolling to earlier years (i.e., previous years).
         */
        public static int m3c_date_picker_scroll_to_earlier_years = 0x7f0a0021;

        /**
         * Turn a word into an action of someone scrolling to the later years (i.e., next years).
         */
        public static int m3c_date_picker_scroll_to_later_years = 0x7f0a0022;

        /**
         * Content description for switching to a calendar input mode.
         */
        public static int m3c_date_picker_switch_to_calendar_mode = 0x7f0a0023;

        /**
         * Content description that signals that the user may select a day.
         */
        public static int m3c_date_picker_switch_to_day_selection = 0x7f0a0024;

        /**
         * Content description for switching to a text input mode.
         */
        public static int m3c_date_picker_switch_to_input_mode = 0x7f0a0025;

        /**
         * Turn a word into an action of someone turning to the next month (i.e., next month).
         */
        public static int m3c_date_picker_switch_to_next_month = 0x7f0a0026;

        /**
         * Turn a word into an action of someone turning to the previous month (i.e,.
         * previous month).
         */
        public static int m3c_date_picker_switch_to_previous_month = 0x7f0a0027;

        /**
         * Description of a the button prompting to switch to year selection mode.
         */
        public static int m3c_date_picker_switch_to_year_selection = 0x7f0a0028;

        /**
         * A title for the date picker.
         */
        public static int m3c_date_picker_title = 0x7f0a0029;

        /**
         * Content description that the day represents today's date.
         */
        public static int m3c_date_picker_today_description = 0x7f0a002a;

        /**
         * Title used by the components for the year picker.
         */
        public static int m3c_date_picker_year_picker_pane_title = 0x7f0a002b;

        /**
         * Error message for when a range selection is incomplete
         */
        public static int m3c_date_range_input_invalid_range_input = 0x7f0a002c;

        /**
         * A title for the date range input.
         */
        public static int m3c_date_range_input_title = 0x7f0a002d;

        /**
         * The state description where a day is in a date range.
         */
        public static int m3c_date_range_picker_day_in_range = 0x7f0a002e;

        /**
         * A headline that prompts selecting an end date.
         */
        public static int m3c_date_range_picker_end_headline = 0x7f0a002f;

        /**
         * Turn a word into an action of someone scrolling to the next month (i.e., next month)
         */
        public static int m3c_date_range_picker_scroll_to_next_month = 0x7f0a0030;

        /**
         * Turn a word into an action of someone scrolling to the previous month (i.e., previous
         * month)
         */
        public static int m3c_date_range_picker_scroll_to_previous_month = 0x7f0a0031;

        /**
         * A headline that prompts selecting a start date.
         */
        public static int m3c_date_range_picker_start_headline = 0x7f0a0032;

        /**
         * A title for the date range picker.
         */
        public static int m3c_date_range_picker_title = 0x7f0a0033;

        /**
         * Title for dialog accessibility
         */
        public static int m3c_dialog = 0x7f0a0034;

        /**
         * Collapsed dropdown menu content description.
         */
        public static int m3c_dropdown_menu_collapsed = 0x7f0a0035;

        /**
         * Expanded dropdown menu content description.
         */
        public static int m3c_dropdown_menu_expanded = 0x7f0a0036;

        /**
         * Text shown on a dropdown that indicates it is ready to show a menu.
         */
        public static int m3c_dropdown_menu_toggle = 0x7f0a0037;

        /**
         * Default text for the search bar.
         */
        public static int m3c_search_bar_search = 0x7f0a0038;

        /**
         * Action description for an accessible dismiss action.
         */
        public static int m3c_snackbar_dismiss = 0x7f0a0039;

        /**
         * Label that shows the number of current search suggestions.
         */
        public static int m3c_suggestions_available = 0x7f0a003a;

        /**
         * AM for time picker.
         */
        public static int m3c_time_picker_am = 0x7f0a003b;

        /**
         * Label for the hour input field.
         */
        public static int m3c_time_picker_hour = 0x7f0a003c;

        /**
         * A11y string for the hour suffix in the 24 hour display.
         */
        public static int m3c_time_picker_hour_24h_suffix = 0x7f0a003d;

        /**
         * Content description that signals that the user may select a clock hour.
         */
        public static int m3c_time_picker_hour_selection = 0x7f0a003e;

        /**
         * A11y string for the hour suffix.
         */
        public static int m3c_time_picker_hour_suffix = 0x7f0a003f;

        /**
         * A11y label for hour text field.
         */
        public static int m3c_time_picker_hour_text_field = 0x7f0a0040;

        /**
         * Label for the minute input field.
         */
        public static int m3c_time_picker_minute = 0x7f0a0041;

        /**
         * Content description that signals that the user may select a minute.
         */
        public static int m3c_time_picker_minute_selection = 0x7f0a0042;

        /**
         * A11y string for the minute suffix.
         */
        public static int m3c_time_picker_minute_suffix = 0x7f0a0043;

        /**
         * A11y label for minute text field.
         */
        public static int m3c_time_picker_minute_text_field = 0x7f0a0044;

        /**
         * A11y string for the period toggle description.
         */
        public static int m3c_time_picker_period_toggle_description = 0x7f0a0045;

        /**
         * PM for time picker.
         */
        public static int m3c_time_picker_pm = 0x7f0a0046;

        /**
         * Long press label of a tooltip.
         */
        public static int m3c_tooltip_long_press_label = 0x7f0a0047;

        /**
         * Title used for tooltip panes
         */
        public static int m3c_tooltip_pane_description = 0x7f0a0048;

        private string() {}
    }

    public static final class style {
        /**
         * Theme for dialog windows with edge-to-edge enabled.
         */
        public static int EdgeToEdgeFloatingDialogTheme = 0x7f0b0008;

        /**
         * Theme for the window of dialog windows with edge-to-edge enabled.
         */
        public static int EdgeToEdgeFloatingDialogWindowTheme = 0x7f0b0009;

        private style() {}
    }
}
