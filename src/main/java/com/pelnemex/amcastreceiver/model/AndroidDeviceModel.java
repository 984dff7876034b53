/*
 * Holds the description of a remote device: identity strings, network address and ports, screen
 * size, type, version and a message. fillFromMap reads a map whose values are raw byte arrays, and
 * fillFromJson reads a JSONObject with the same upper-case keys. Both overwrite only the fields
 * whose keys are present, so repeated calls merge into earlier values. Numbers that fail to parse
 * leave their field as it was, and setters let the caller change individual fields.
 */
package com.pelnemex.amcastreceiver.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDeviceModel {
    private String device;
    private String manufacturer;
    private String model;
    private String brand;
    private String name;
    private String deviceId;
    private int version;
    private String ip;
    private String message;
    private String extra = "";
    private int linkType;
    private boolean enabled;
    /**
     * Type 3 stays until DEVICETYPE or setDeviceType replaces it; a DEVICETYPE value that fails to
     * parse keeps it.
     */
    private int deviceType = 3;
    private int width;
    private int height;
    private String serverDate;
    private int port;
    private int controlPort = 25333;
    private int state;
    private int groupId = -1;

    public AndroidDeviceModel() {
    }

    /**
     * new String(byte[]) decodes with the platform default charset; a null array throws inside the
     * try, so the result is then an empty string.
     */
    private String decode(byte[] bytes) {
        try {
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public int getHeight() {
        return this.height;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getIp() {
        return this.ip;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public String getName() {
        return this.name;
    }

    public int getPort() {
        return this.port;
    }

    public String getServerDate() {
        return this.serverDate;
    }

    public int getVersion() {
        return this.version;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Each value is cast to byte[] outside any try, so a value of another type throws
     * ClassCastException out of the method and the keys after it are not read.
     */
    public void fillFromMap(Map map) {
        if (map.containsKey("IP") && map.get("IP") != null) {
            this.ip = this.decode((byte[])map.get("IP"));
        }

        if (map.containsKey("DEVICE") && map.get("DEVICE") != null) {
            this.device = this.decode((byte[])map.get("DEVICE"));
        }

        // Unlike most keys, a null value is not filtered here: it reaches decode, which returns an
        // empty string, so serverDate becomes "".
        if (map.containsKey("SERVER_DATE")) {
            this.serverDate = this.decode((byte[])map.get("SERVER_DATE"));
        }

        if (map.containsKey("MANUFACTURER") && map.get("MANUFACTURER") != null) {
            this.manufacturer = this.decode((byte[])map.get("MANUFACTURER"));
        }

        if (map.containsKey("BRAND") && map.get("BRAND") != null) {
            this.brand = this.decode((byte[])map.get("BRAND"));
        }

        if (map.containsKey("MODEL") && map.get("MODEL") != null) {
            this.model = this.decode((byte[])map.get("MODEL"));
        }

        if (map.containsKey("DEVICE_ID") && map.get("DEVICE_ID") != null) {
            this.deviceId = this.decode((byte[])map.get("DEVICE_ID"));
        }

        String s;
        // Bytes of "8080" decode to "8080" and set port to 8080; "abc" throws
        // NumberFormatException, which is caught, leaving port unchanged (0 on a new object).
        if (map.containsKey("PORT") && map.get("PORT") != null) {
            s = this.decode((byte[])map.get("PORT"));

            try {
                this.port = Integer.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map.containsKey("WIDTH") && map.get("WIDTH") != null) {
            s = this.decode((byte[])map.get("WIDTH"));

            try {
                this.width = Integer.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map.containsKey("HEIGHT") && map.get("HEIGHT") != null) {
            s = this.decode((byte[])map.get("HEIGHT"));

            try {
                this.height = Integer.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (map.containsKey("NAME") && map.get("NAME") != null) {
            this.name = this.decode((byte[])map.get("NAME"));
        }

        if (map.containsKey("MSG") && map.get("MSG") != null) {
            this.message = this.decode((byte[])map.get("MSG"));
        }

        if (map.containsKey("DEVICETYPE") && map.get("DEVICETYPE") != null) {
            s = this.decode((byte[])map.get("DEVICETYPE"));

            try {
                this.deviceType = Integer.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A present but null VERSION decodes to "", Integer.valueOf("") throws, and version keeps
        // its previous value.
        if (map.containsKey("VERSION")) {
            s = this.decode((byte[])map.get("VERSION"));

            try {
                this.version = Integer.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * One catch covers all keys in the order written, so a value that getInt or getString can't
     * convert stops the rest: a PORT of "abc" keeps IP through SERVER_DATE but leaves NAME,
     * DEVICETYPE, MSG, VERSION, WIDTH and HEIGHT untouched.
     */
    public void fillFromJson(JSONObject json) {
        try {
            if (json.has("IP")) {
                this.ip = json.getString("IP");
            }

            if (json.has("DEVICE")) {
                this.device = json.getString("DEVICE");
            }

            if (json.has("MANUFACTURER")) {
                this.manufacturer = json.getString("MANUFACTURER");
            }

            if (json.has("BRAND")) {
                this.brand = json.getString("BRAND");
            }

            if (json.has("MODEL")) {
                this.model = json.getString("MODEL");
            }

            if (json.has("DEVICE_ID")) {
                this.deviceId = json.getString("DEVICE_ID");
            }

            if (json.has("SERVER_DATE")) {
                this.serverDate = json.getString("SERVER_DATE");
            }

            if (json.has("PORT")) {
                // getInt also accepts a numeric string, so both "8080" and 8080 give 8080.
                this.port = json.getInt("PORT");
            }

            if (json.has("NAME")) {
                this.name = json.getString("NAME");
            }

            if (json.has("DEVICETYPE")) {
                this.deviceType = json.getInt("DEVICETYPE");
            }

            if (json.has("MSG")) {
                this.message = json.getString("MSG");
            }

            if (json.has("VERSION")) {
                this.version = json.getInt("VERSION");
            }

            if (json.has("WIDTH")) {
                this.width = json.getInt("WIDTH");
            }

            if (json.has("HEIGHT")) {
                this.height = json.getInt("HEIGHT");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    @Override
    public String toString() {
        // Width, height, version, serverDate, state, groupId, controlPort, enabled and extra are
        // left out of this text.
        return "AndroidDeviceModel{id='" + this.deviceId + '\'' + ", name='" + this.name + '\'' + ", ip='" + this.ip + '\'' + ", port=" + this.port + ", device='" + this.device + '\'' + ", manufacturer='" + this.manufacturer + '\'' + ", brand='" + this.brand + '\'' + ", model='" + this.model + '\'' + ", linkType=" + this.linkType + ", deviceType=" + this.deviceType + ", msg=\'" + this.message + '\'' + '}';
    }

    /**
     * Sets controlPort, a field separate from port, which only setPort and the PORT keys change.
     */
    public void setControlPort(int port) {
        this.controlPort = port;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
