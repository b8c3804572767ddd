/*
 * Supplies the hands, face-card board, regular board slots and each player's join index and value,
 * which EnhancedDilotiValidation loads into its validation engine.
 */
package com.quaberio.cn1diloti;

import com.quaberio.cn1diloti.controller.CardModel;
import com.quaberio.cn1diloti.controller.Player;
import com.quaberio.cn1diloti.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public interface ValidationModel
{
    public Map<Player, List<CardModel>> getHandInfo();
    public List<CardModel> getFaceBoard();
    public List<List<CardModel>> getRegBoard();
    public Map<Player, Pair<AtomicInteger, AtomicInteger>> getJoinInfo();

}
