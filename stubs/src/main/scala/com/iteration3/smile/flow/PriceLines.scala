// The sample flow's AUTO task code, beside the flow model stand-in that runs it: the order's
// amount is the sum of its lines' prices; a line without a numeric price is rejected.
package com.iteration3.smile.flow

import play.api.libs.json._

class PriceLines extends AutoTaskCode {
  def execute(input: JsValue): JsObject = {
    val prices = (input \ "lines").as[List[JsObject]].map(line => (line \ "price").asOpt[BigDecimal]
      .getOrElse(throw new IllegalArgumentException("a line has no price: " + line)))
    Json.obj("amount" -> prices.sum)
  }
}
