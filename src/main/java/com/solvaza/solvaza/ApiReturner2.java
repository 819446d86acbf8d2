package com.solvaza.solvaza;

/**
 * Forwards returner calls to VKAudioAPI.getMusicByOwnerId. The stored object is cast to
 * VKAudioAPI, which throws ClassCastException otherwise.
 */
final class ApiReturner2 implements com.solvaza.solvaza.SDK.AudioDataReturner
{
  private final Object api;

  private final void callApi(Integer argOwnerId, retrofit2.Callback cb)
  {
    ((com.solvaza.solvaza.SDK.VKAudioAPI)api).getMusicByOwnerId(argOwnerId, cb);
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
