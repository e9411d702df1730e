package com.obvezo.tm1data.common;

/**
 * OrderedElement is a wrap class for elements with an order. It allows an order based
 * comparison between multi elements. The comparison is based on order. It provides
 * the natural ordering.
 */
public class OrderedElement<T> implements Comparable {
	
	private long index;   // the order of the object
	private T object; // the object to be contained in node
    
	/**
	 * Constructs an OrderedElement wrapping the given element
	 * @param index
	 *            the order number of the element
	 * @param object
	 *            the element to be wrapped in OrderElement
	 */
	public OrderedElement(long index, T object){
		this.index = index;
		this.object = object;
	}

	/**
	 * get the element that stored in the OrderElement
	 * @return the object stored inside the node.
	 */
	public T getElement(){
		return this.object;
	}
	
	/**
	 * get the order of the node
	 * @return the order of the node.
	 */
	public long getIndex(){
		return this.index;
	}
	
	/**
	 * Use the order of elements to compare
	 * @param o
	 *            Compare the target object to be compared.
	 * @return a int that represents the result.
	 * @throws NullPointerException
	 *             if o is null.
	 * @throws ClassCastException
	 *             if o is not an OrderedElement.
	 */
	public int compareTo(Object o) {
		if (o == null) {
			throw new NullPointerException();
		}
		else if (o instanceof OrderedElement) {
			// The cast is unchecked, so an OrderedElement of any type argument is accepted. Only
			// its index is read.
			@SuppressWarnings("unchecked")
			OrderedElement<T> e = (OrderedElement<T>) o;
			// Only index decides the order, and the wrapped object is never compared. Two elements
			// with the same index compare as equal. Long.compare avoids the overflow a subtraction
			// cast to int could cause.
			return Long.compare(this.index, e.getIndex());
		}else{
			throw new ClassCastException();	
		}
	}
    
}
