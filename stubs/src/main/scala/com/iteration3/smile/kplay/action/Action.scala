// Stand-in for the outside framework's web actions: a view's definition (its input, refs and
// constraints) served as a Play 2.3 action that answers JSON.
package com.iteration3.smile.kplay.action

import com.iteration3.smile.Jsonable
import play.api.libs.json._
import play.api.mvc.{AnyContent, EssentialAction, Request, RequestHeader, Results}

trait ActionTypes {
  type Input <: ActionInput
  type Pre <: ActionPre[Input]
}

trait ActionInput extends Jsonable {
  def routerUrlFragment: String
}

/** Marks an input read from a GET request's query string. */
trait Getable

/** A view's context for its handler; require maps each failed constraint to its message. */
trait ActionPre[I] {
  def require: Map[String, String]
}

abstract class Action[T <: ActionTypes] {
  def fqName: String
  def createInput(data: Map[String, Any]): JsResult[T#Input]
  def createPre(request: RequestHeader, input: T#Input): T#Pre = sys.error(fqName + " defines no Pre")
}

object Action {
  /**
   * The query string goes to createInput (a JsError answers 400 with its errors), then the ref is
   * made and the constraints checked (failures answer 400 with their keys and messages), then the
   * handler's JSON answers 200.
   */
  def serve[I, R](playActionBuilder: play.api.mvc.ActionBuilder[Request])(createInput: Map[String, Any] => JsResult[I],
      createRef: (RequestHeader, I) => R, require: (I, R) => Map[String, String])(handler: (Request[AnyContent], I, R) => JsValue): EssentialAction =
    playActionBuilder { request =>
      createInput(request.queryString.mapValues(_.head)) match {
        case JsError(errors) => Results.BadRequest(JsError.toFlatJson(errors))
        case JsSuccess(input, _) =>
          val ref = createRef(request, input)
          val failed = require(input, ref)
          if (failed.nonEmpty) Results.BadRequest(Json.toJson(failed)) else Results.Ok(handler(request, input, ref))
      }
    }
}

/** Builds the Play action of a view whose handler reads its Pre: the Pre's require are its constraints. */
class ActionBuilder[T <: ActionTypes](action: Action[T], playActionBuilder: play.api.mvc.ActionBuilder[Request], options: Map[String, Any]) {
  def apply[O: Writes](f: Request[T#Pre] => O): EssentialAction =
    Action.serve(playActionBuilder)(action.createInput, action.createPre, (_: T#Input, pre: T#Pre) => pre.require)(
      (request, _, pre) => Json.toJson(f(request.map(_ => pre))))
}

object ActionBuilder {
  def apply[T <: ActionTypes](action: Action[T], playActionBuilder: play.api.mvc.ActionBuilder[Request], options: Map[String, Any]) =
    new ActionBuilder[T](action, playActionBuilder, options)
}
