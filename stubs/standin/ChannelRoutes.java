/*
 * Stand-in for the channel SDKs' servers (the HuanJuYou verify call): answers from the tokens the channel
 * stand-ins issue.
 */
package standin;

final class ChannelRoutes {

    private ChannelRoutes() {
    }

    static void register(StandInServer server) {
    }
}
