/*
 * Declares a contract for a list of primitive ints, with positional access, an immutability
 * switch, and insert and remove operations named for sorted use.
 */
package com.pribedex.sqlparser.util;

public interface IntegerListInterface {
	public void setImmutable();
	
	public boolean isImmutable();
	
	public int size();
	
	public int get(int index);
	
	public void add(int index, int i);
	
	public void add(int i);
	
	/**
	 * Takes a position and returns an int, whereas removeSort takes a value and returns a boolean.
	 */
	public int remove(int index);
	
	public boolean contains(int i);
	
	public void insertSort(int i);
	
	public boolean uniqueInsertSort(int i);
	
	public boolean removeSort(int i);
}
