/*
 * Builds a conversion record: a DataCollection holding an order number, an order type, conversion
 * attributes and a list of products, plus an optional DCEvent attribute builder carried alongside.
 * The staged interfaces ProductName and ProductCount force the first calls to be addProductName
 * and then addCount, after which the full ConversionBuilder is returned. From there further
 * products, per-product details and order fields can be chained before build. Each per-product
 * setter acts on the product most recently added.
 */
package com.ixnotec.profile;

import com.ixnotec.chat.interfaces.NuanChatInstance;
import com.ixnotec.profile.dcapi.ConversionAttribute;
import com.ixnotec.profile.dcapi.DataCollection;
import com.ixnotec.profile.dcapi.Product;
import com.ixnotec.profile.dcapi.ProductAttribute;

import java.util.ArrayList;
import java.util.List;

public class ConversionEvent extends NuanChatInstance{

	DCEvent.AttributeBuilder eventBuilder;
	DataCollection dataCollection;

	/**
	 * Returns only the ProductName stage, so a caller cannot set order or product details before
	 * naming a first product.
	 */
	public static ProductName builder() {
        return new ConversionBuilder();
    }

	public DataCollection getDataCollection() {
		return dataCollection;
	}

	public DCEvent.AttributeBuilder getEventBuilder() {
		return this.eventBuilder;
	}
	


	/**
	 * Called only from ConversionBuilder.build; the event keeps the builder's DataCollection
	 * object itself, so later calls on that builder change this event's data too.
	 */
	private ConversionEvent(ConversionBuilder builder) {
		this.dataCollection = builder.dc;
		this.eventBuilder = builder.otherAttributes;
	}

	public static class ConversionBuilder
            implements ProductName, ProductCount {


		private DCEvent.AttributeBuilder otherAttributes;
		private DataCollection dc;
		private List<Product> products;

		public ConversionBuilder addConversionAttrs(String key, String value) {
			ConversionAttribute conversionAttribute = new ConversionAttribute();
			conversionAttribute.setName(key);
			conversionAttribute.setValue(value);

			// The conversion attribute list is created on first use, so it is absent when no
			// conversion attribute was added.
			if (this.dc.getConversionAttributes() == null){
				this.dc.setConversionAttributes(new ArrayList<ConversionAttribute>());
			}

			this.dc.getConversionAttributes().add(conversionAttribute);
			return this;
		}

		public ConversionBuilder addCount(int count) {
			// Targets the last product in the list; when reached through builder(), the staged
			// interfaces ensure one exists.
			this.products.get(this.products.size() - 1).setCount(count);

			return this;
		}

		public ConversionBuilder addOrderId(String orderID) {
			this.dc.setClientOrderNumber(orderID);
			return this;
		}

		public ConversionBuilder addOrderType(String orderType) {
			this.dc.setOrderType(orderType);
			return this;
		}

		public ConversionBuilder addOtherDCAttrs(DCEvent.AttributeBuilder attributeBuilder) {
			this.otherAttributes = attributeBuilder;
			return this;
		}

		public ConversionBuilder addProductAttrs(String key, String value) {
			ProductAttribute cs = new ProductAttribute();
			cs.setName(key);
			cs.setValue(value);
			this.products.get(this.products.size() - 1).getProductAttributes().add(cs);

			return this;
		}

		public ProductCount addProductName(String productname) {
			Product product = new Product();
			product.setProduct(productname);
			this.products.add(product);
			return this;
			
		}

		public ConversionBuilder addType(String type) {
			this.products.get(this.products.size() - 1).setType(type);
			return this;
	
		}

		public ConversionBuilder addValue(double value) {
			this.products.get(this.products.size() - 1).setValue(value);
			return this;
		}



		public ConversionEvent build() {
			return new ConversionEvent(this);
			
		}

		private ConversionBuilder() {
			this.dc = new DataCollection();
			products = new ArrayList<>();
			this.dc.setProducts(this.products);
		}

	}

	public interface ProductName {
		public ProductCount addProductName(String product);
	}

	public interface ProductCount {
		public ConversionBuilder addCount(int count);
	}
}
