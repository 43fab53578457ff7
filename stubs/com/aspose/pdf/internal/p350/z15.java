// Stand-in for the commercial PDF library (aspose.pdf): the iterator over sections and paragraphs.
package com.aspose.pdf.internal.p350;

import java.util.Iterator;

public class z15 implements Iterator<Object> {

	private final Iterator<?> m_iterator;

	public z15(Iterator<?> pIterator) {
		m_iterator = pIterator;
	}

	@Override
	public boolean hasNext() {
		return m_iterator.hasNext();
	}

	@Override
	public Object next() {
		return m_iterator.next();
	}
}
