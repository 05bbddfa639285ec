/*
 * Builds a hand for one player, working out its best card type and the value of that type when
 * constructed.
 */
package com.sellenor;

public class Card {
	// 牌的价值
	int value = 0;
	// 最佳牌型
	int pokeType = 0;
	// 牌组所属的player id
	int personID;
	// 牌组
	int[] pokes;

	/**
	 * The type is computed first because the value is scored against it.
	 */
	public Card(int[] pokes, int id) {
		this.personID = id;
		this.pokes = pokes;
		this.pokeType = Poke.getPokeType(pokes);
		this.value = Poke.getPokeTypeValue(pokes, pokeType);
	}
}
