/*
 * Holds one record of string values, such as name, date, amount, status, notification text, app
 * details, contact and method. Callers fill and read it through the accessors or the public fields
 * directly, with no validation or conversion in between.
 */
package lorvelin.allpa.per.WeedName;

public class Model
{
    public String name;
    public String date;
    /**
     * Amount and date are kept as raw strings, so any parsing or formatting is left to whoever
     * reads them.
     */
    public String amount;
    public String status;
    public String notify;
    public String app_logo;
    public String package_name;
    public String contact;
    public String app_name;
    public String app_link;
    public String method;
    public String historyname;

    /**
     * This is the only numeric field. It and historyname have no accessors here, so they are set
     * and read only as public fields.
     */
    public int rel;

    public String getContact() {
        return contact;
    }
    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStatus()
    {
        return status;
    }
    public void setNotify(String notify) {
        this.notify = notify;
    }
    /**
     * Stores the argument as given, null included, as every setter in the class does.
     */
    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }
    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppLink(String app_link) {
        this.app_link = app_link;
    }

    public void setAppLogo(String app_logo)
    {
        this.app_logo = app_logo;
    }
    public void setAppName(String app_name)
    {
        this.app_name = app_name;
    }


    public String getAmount() {
        return amount;
    }
    public String getAppLink()
    {
        return app_link;
    }
    public String getAppLogo()
    {
        return app_logo;
    }
    public String getDate()
    {
        return date;
    }
    public String getName()
    {
        return name;
    }
    public String getNotify()
    {
        return notify;
    }

    public void setName(String s)
    {
        this.name = s;
    }


}
