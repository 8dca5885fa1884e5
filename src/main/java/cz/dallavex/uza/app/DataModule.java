package cz.dallavex.uza.app;

import android.content.res.Resources;

import cz.dallavex.bublinka.BublinkaException;
import cz.dallavex.mydlinka.frame.Interface;
import cz.dallavex.mydlinka.protocol.ProtocolAuthority;
import cz.dallavex.uza.R;
import cz.dallavex.uza.list.PredmetyList;
import cz.dallavex.uza.list.TridyList;
import cz.dallavex.uza.list.UciteleList;
import cz.dallavex.uza.list.VyucovaciHodinyList;
import cz.dallavex.uza.list.ZnamkyList;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * This is a singleton that keeps some UZA-related data.
 * Also, keeps previous activities' lists to be re-used.
 *
 * Enum provides additional serialization mechanics at no cost.
 */
public enum DataModule {

    /**
     * The single instance, holding connection, season, user and login state for the whole process.
     */
    INSTANCE;

    /* A list of recent grades of a particular pupil */
    public ZnamkyList listZnamky = null;

    /* A list of classes */
    public TridyList listTridy = null;

    /* A list of user's allowed subjects */
    public PredmetyList listPredmety = null;

    /* A list of pupil's day hours */
    public VyucovaciHodinyList listVyucovaciHodiny = null;

    /* A list of teachers */
    public UciteleList listUcitele = null;

    public static DataModule getInstance() {
        return INSTANCE;
    }


    /* Mydlinka connection settings */
    private InetAddress mHost = null;
    private int mPort = 0;

    public InetAddress getHost() {
        return mHost;
    }

    public void setHost(InetAddress host) {
        mHost = host;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }


    /* The set of methods to be run over the socket */
    private Interface mMethods = null;

    public Interface getInterface() {
        return mMethods;
    }

    public void setInterface(Interface iface) {
        mMethods = iface;
    }


    /* info on the year & pololeti */
    private String mSkolniRokNazev = null;
    private int mSkolniRok = 0;
    private int mPololeti = 0;

    public void initSeason(String skolniRok, int pololeti) throws NumberFormatException {
        // Only the first four characters are parsed. Shorter input throws
        // StringIndexOutOfBoundsException and non-digits throw NumberFormatException, before any
        // field changes.
        mSkolniRok = Integer.valueOf(skolniRok.substring(0, 4));
        mSkolniRokNazev = skolniRok;
        mPololeti = pololeti;
    }

    public String getSkolniRokNazev() {
        return mSkolniRokNazev;
    }

    public int getSkolniRok() {
        return mSkolniRok;
    }

    public int getPololeti() {
        return mPololeti;
    }

    public String getSeasonInfo(Resources res) {
        return res.getString(R.string.tmpl_season_info,
                mSkolniRokNazev, mPololeti);
    }


    /* info on the user's school */
    private String mSkolaNazev = null;
    private String mSkolaAdresa = null;

    public void initSchoolInfo(String skInstName, String skInstAddress) {
        // Null is stored as "", so these getters return null only before the first call.
        mSkolaNazev = (skInstName == null) ? "" : skInstName;
        mSkolaAdresa = (skInstAddress == null) ? "" : skInstAddress;
    }

    public String getSkolaNazev() {
        return mSkolaNazev;
    }

    public String getSkolaAdresa() {
        return mSkolaAdresa;
    }


    /* info on the logged user */
    private int mPkUzivInet = 0;
    private String mUzivatelTyp = null;
    private int mPkPracovnik = 0;
    private String mUzivatelZkratka = null;
    private String mUzivatelCeleJmeno = null;

    public void initUserInfo(int pkUzivInet, int pkPracovnik, String uzivatelTyp,
            String uzivatelZkratka, String uzivatelCeleJmeno) {
        // Validation runs before any assignment, so rejected input leaves the previous user in
        // place. The full name alone is optional.
        if (pkUzivInet == 0 ||
                pkPracovnik == 0 ||
                uzivatelTyp == null ||
                uzivatelZkratka == null) {
            throw new IllegalArgumentException("Invalid user info");
        }
        mPkUzivInet = pkUzivInet;
        mPkPracovnik = pkPracovnik;
        mUzivatelTyp = uzivatelTyp;
        mUzivatelZkratka = uzivatelZkratka;
        mUzivatelCeleJmeno = (uzivatelCeleJmeno == null) ? "" : uzivatelCeleJmeno;
    }

    public int getPkUzivInet() {
        return mPkUzivInet;
    }

    public String getUzivatelTyp() {
        return mUzivatelTyp;
    }

    public int getPkPracovnik() {
        return mPkPracovnik;
    }

    public String getUzivatelZkratka() {
        return mUzivatelZkratka;
    }

    public String getUzivatelCeleJmeno() {
        return mUzivatelCeleJmeno;
    }


    /* authentication stuff - if logged in sessionTicketMark > 0
     *
     * The session ticket is kept masked by (sessionTicketMark + sessionTicket),
     * split into a quotient and a remainder of division by 1024.
     */
    private int mSessionTicketMark = 0;
    private int mSessionTicketOffset = 0; /* Mod 1024 yields [0-1023] */
    private int mSessionTicket = 0; /* Div 1024 */

    public boolean isLoggedIn() {
        return mSessionTicketMark > 0;
    }

    public void logIn(int sessionTicket) {
        /* Generate a session ticket mark */
        Calendar cal = new GregorianCalendar();
        // The mark falls in [1024, 9215]. Because it is always at least 1024, isLoggedIn() is true
        // after any logIn.
        mSessionTicketMark = new Random(cal.get(Calendar.MILLISECOND)).nextInt(8*1024) + 1024;
        /* Mask the session ticket with the mark */
        mSessionTicket = (mSessionTicketMark + sessionTicket) / 1024;
        // A negative sum gives a negative remainder. The round trip still holds, because Java
        // keeps a == (a/b)*b + a%b and int wraparound cancels out.
        mSessionTicketOffset = (mSessionTicketMark + sessionTicket) % 1024;
    }

    public void logOut() {
        mSessionTicket = 0;
        mSessionTicketMark = 0;
        mSessionTicketOffset = 0;
    }

    /* Decode the session ticket = unmask the session ticket */
    public int getSessionTicket() {
        // After logOut, or before logIn, this returns 0.
        return mSessionTicket*1024 + mSessionTicketOffset - mSessionTicketMark;
    }

    /* Service activation key */
    private String mActivationKey = null;

    public String getActivationKey() {
        return mActivationKey;
    }

    public void setActivationKey(String activationKey) {
        mActivationKey = activationKey;
    }

    /* Service authority */
    public String getAuthority() {
        int sessionTicket = getSessionTicket();
        // An encoding failure is swallowed, so callers get "" instead of an exception.
        String authority = "";
        try {
            authority = ProtocolAuthority.encode(
                    mPkUzivInet, sessionTicket, mActivationKey);
        }
        catch (BublinkaException ex) {
        }
        return authority;
    }

    /* The license to master this service is kept here */
    private int mLicenseID = 0;

    public int getLicenseID() {
        return mLicenseID;
    }

    public void setLicenseID(int licenseNumber) {
        mLicenseID = licenseNumber;
    }

    /* Special features */
    private boolean mIsColumnGradingEnabled = false;

    public boolean isColumnGradingEnabled() {
        return mIsColumnGradingEnabled;
    }

    public void setColumnGradingEnabled(boolean enabled) {
        mIsColumnGradingEnabled = enabled;
    }

    private boolean isTridniSpravujeTk = false;
    public boolean isTridniSpravujeTk() { return isTridniSpravujeTk; }
    public void setTridniSpravujeTk(boolean value) {
        isTridniSpravujeTk = value;
    }

}
