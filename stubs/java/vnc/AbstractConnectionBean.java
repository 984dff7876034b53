package vnc;

/**
 * Stand-in for the androidVNC library's generated connection bean (package vnc, not served by any
 * registry): the fields of one VNC connection with the accessors its callers use.
 */
public abstract class AbstractConnectionBean implements com.alnotro.android.dbimpl.b {
    private String mAddress;
    private String mPassword;
    private boolean mKeepPassword;
    private String mNickname;
    private String mUserName;
    private int mPort;
    private String mColorModel;
    private String mScaleModeAsString;
    private String mInputMode;
    private String mRepeaterId;
    private long mMetaListId;
    private long m_Id;
    private boolean mUseLocalCursor;
    private boolean mFollowPan;
    private long mForceFull;
    private boolean mFollowMouse;
    private boolean mUseRepeater;

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String arg) {
        mAddress = arg;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String arg) {
        mPassword = arg;
    }

    public void setKeepPassword(boolean arg) {
        mKeepPassword = arg;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String arg) {
        mNickname = arg;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String arg) {
        mUserName = arg;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int arg) {
        mPort = arg;
    }

    public String getColorModel() {
        return mColorModel;
    }

    public void setColorModel(String arg) {
        mColorModel = arg;
    }

    public String getScaleModeAsString() {
        return mScaleModeAsString;
    }

    public void setScaleModeAsString(String arg) {
        mScaleModeAsString = arg;
    }

    public String getInputMode() {
        return mInputMode;
    }

    public void setInputMode(String arg) {
        mInputMode = arg;
    }

    public String getRepeaterId() {
        return mRepeaterId;
    }

    public void setRepeaterId(String arg) {
        mRepeaterId = arg;
    }

    public void setMetaListId(long arg) {
        mMetaListId = arg;
    }

    public long get_Id() {
        return m_Id;
    }

    public void set_Id(long arg) {
        m_Id = arg;
    }

    public boolean getUseLocalCursor() {
        return mUseLocalCursor;
    }

    public void setUseLocalCursor(boolean arg) {
        mUseLocalCursor = arg;
    }

    public boolean getFollowPan() {
        return mFollowPan;
    }

    public long getForceFull() {
        return mForceFull;
    }

    public boolean getFollowMouse() {
        return mFollowMouse;
    }

    public void setFollowMouse(boolean arg) {
        mFollowMouse = arg;
    }

    public boolean getUseRepeater() {
        return mUseRepeater;
    }
}
