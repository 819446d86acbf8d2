package com.solvaza.solvaza;

/**
 * Forwards returner calls to a static MainDrawerActivity method. The stored object is cast to
 * VKAudioAPI, which throws ClassCastException otherwise.
 */
final class ApiReturner2 implements com.solvaza.solvaza.SDK.AudioDataReturner
{
  private final Object api;

  private final void callApi(Integer argOwnerId, retrofit2.Callback cb)
  {
    MainDrawerActivity.access$3400((com.solvaza.solvaza.SDK.VKAudioAPI)api, argOwnerId, cb);
  }

  public ApiReturner2(Object api)
  {
      this.api = api;
  }

  @Override
  public final void returner(Integer argOwnerId, retrofit2.Callback cb)
  {
    callApi(argOwnerId, cb);
  }
}
