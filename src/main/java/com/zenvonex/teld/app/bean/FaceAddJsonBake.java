/*
 * Wraps the list of licences found in one recognition result. The list is null until set.
 */
package com.zenvonex.teld.app.bean;

import java.util.List;

/**
 * The answer of the driving licence recognition: the licences found.
 */
public class FaceAddJsonBake {

    private List<CardsModel> cards;

    public List<CardsModel> getCards() {
        return cards;
    }

    public void setCards(List<CardsModel> cards) {
        this.cards = cards;
    }
}
