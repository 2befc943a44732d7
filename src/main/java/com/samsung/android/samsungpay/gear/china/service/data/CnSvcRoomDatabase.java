/*
 * Room database singleton for stored card records, accessed through a CardDao. getInstance lazily
 * builds the database file cn_svcData.db from the provider's context. Every card method forwards
 * straight to the DAO from getCardDao, which the generated subclass supplies.
 */
package com.samsung.android.samsungpay.gear.china.service.data;

import android.content.Context;

import java.util.List;

import unnamed.BaseRoomDatabase;
import unnamed.CardDao;
import unnamed.CardInfo2;
import unnamed.ContextProvider;
import unnamed.DatabaseFactory;

public  abstract class CnSvcRoomDatabase extends BaseRoomDatabase {

    public static volatile CnSvcRoomDatabase INSTANCE;

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two threads that both saw null from building two
     * databases. The volatile field makes the finished instance visible to other threads.
     */
    public static CnSvcRoomDatabase getInstance() {
        if(INSTANCE == null) {
            synchronized (CnSvcRoomDatabase.class) {
                if(INSTANCE == null) {
                    Context context = ContextProvider.get();
                    INSTANCE = (CnSvcRoomDatabase) DatabaseFactory.databaseBuilder(context, CnSvcRoomDatabase.class, "cn_svcData.db").build();
                }
            }
        }
        return INSTANCE;
    }

    public abstract CardDao getCardDao();

    public void insertCard(CardInfo2 card) {
        getCardDao().insert(card);
    }

    public void insertCards(List<CardInfo2> cards) {
        getCardDao().insertAll(cards);
    }

    public void updateCard(CardInfo2 card) {
        getCardDao().update(card);
    }

    public void deleteCard(CardInfo2 card) {
        getCardDao().delete(card);
    }

    public void deleteCards(List<CardInfo2> cards) {
        getCardDao().deleteAll(cards);
    }

    public void deleteCardsByState(int state) {
        getCardDao().deleteByState(state);
    }

    public void deleteCardsByAid(List<String> aidList) {
        getCardDao().deleteByAids(aidList);
    }

    public void deleteAll() {
        getCardDao().clear();
    }

    public List<CardInfo2> getAllCards() {
        return getCardDao().getAll();
    }

    public CardInfo2 getCardByAid(String aid) {
        return getCardDao().getByAid(aid);
    }

    public List<CardInfo2> getCardsByType(int cardType) {
        return getCardDao().getByType(cardType);
    }

}
