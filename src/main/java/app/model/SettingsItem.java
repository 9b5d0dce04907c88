package app.model;

/**
 * One row of a settings list: a header, a plain row with a description, or a row with a switch.
 */
public class SettingsItem {

    public final int icon;
    public final String title;
    public String description;
    public final boolean header;
    public final boolean disabled;
    public final boolean hasSwitch;
    public boolean checked;

    public SettingsItem(int icon, String title, String description, boolean header, boolean disabled,
                        boolean hasSwitch, boolean checked) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.header = header;
        this.disabled = disabled;
        this.hasSwitch = hasSwitch;
        this.checked = checked;
    }
}
