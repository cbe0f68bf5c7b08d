package me.actv8.core;

import java.util.List;

import me.actv8.core.classes.DigitalOffer;

import module.session.SessionInterface;

/**
 * What the core library reports to the application, and what it asks of it.
 */
public interface CoreInterface {

    enum InitState {
        INITIALIZED, INIT_FAILED
    }

    interface OnInitListener {
        void onInitDone(InitState state, SessionInterface.ErrorCode... errorCode);
    }

    interface OfferListener {
        void onNewOffer(DigitalOffer newOffer, SessionInterface.CatchItemStatus status);
    }

    interface ActivityInfo {
        /**
         * @return the names of the wallets that the application uses
         */
        List<String> getWallets();
    }
}
