package prj.chameleon.channelapi;

/** Stand-in for the channel host's account listener. */
public interface IAccountActionListener {
    void onAccountLogout();
}
